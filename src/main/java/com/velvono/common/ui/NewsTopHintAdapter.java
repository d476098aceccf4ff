/*
 * Fills list rows from NewsInfo items, inflating a new row view on each getView call. A row with a
 * name shows its title, name, time and optional description, loads a preview image and attaches a
 * TopHint built on the news_hint view and keyed by the button description. A row without a name
 * shows a fixed icon and prompt text instead. Previews load mIcon at a quarter of the screen width
 * and retry from mPortraitURL when that load fails.
 */
package com.velvono.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.velvono.abs.AbsAdapter;
import com.velvono.common.R;
import com.velvono.common.utils.MLOG;
import com.velvono.common.utils.NewsHintMgr;
import com.velvono.common.utils.StyleUtil;
import com.velvono.common.utils.Utils;

public class NewsTopHintAdapter extends AbsAdapter {
	private String TAG = "NewsTopHintAdapter";
	private int mScreenWidth;

	public NewsTopHintAdapter(Context context) {
		super(context);
		// Quarter of the display's right edge, used as the target image width; a 1080-pixel
		// display gives 270.
		mScreenWidth = Utils.getDisplayRect(context).right / 4;
	}

	@Override
	public synchronized View getView(int position, View convertView,
			ViewGroup parent) {
		// convertView is never reused, so each call inflates a fresh row.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.news_top_hint_item, parent, false);
		final AQuery aquery = new AQuery(view);
		view.setTag(aquery);

		final NewsInfo newsInfo = (NewsInfo) mItems.get(position);
		aquery.id(R.id.txt_title).text(
				Html.fromHtml(StyleUtil.bold(newsInfo.mBtnDes)));
		if (Utils.exist(newsInfo.mName)) {
			aquery.id(R.id.txt_name).visible().text(Html.fromHtml(newsInfo.mName));
			loadPreview(aquery, newsInfo);
			TopHint mgr = new TopHint(aquery.id(R.id.news_hint).getView(), newsInfo.mBtnDes);
			mgr.handleNew(newsInfo.mName, mContext);
			// This replaces the AQuery tag set above, so the tag's type depends on whether the
			// item has a name.
			view.setTag(mgr);
			aquery.id(R.id.txt_hint).gone();
			aquery.id(R.id.txt_time).visibility(View.VISIBLE)
					.text(newsInfo.mTime);
			if (Utils.exist(newsInfo.mDes)) {
				aquery.id(R.id.txt_des).visible();
				aquery.id(R.id.txt_des).text(Html.fromHtml(newsInfo.mDes));
			} else {
				aquery.id(R.id.txt_des).gone();
			}
		} else {
			aquery.id(R.id.img_preview).image(R.drawable.icon_teemo);
			aquery.id(R.id.txt_time).visible().text("进入查看更多精彩");
			aquery.id(R.id.txt_name).gone();
		}

		return view;
	}

	protected void loadPreview(final AQuery mAQuery, final NewsInfo mNewsInfo) {
		// Without a portrait URL no callback is attached, and a failed load falls back to the
		// error drawable.
		if (mNewsInfo.mPortraitURL == null
				|| mNewsInfo.mPortraitURL.length() == 0) {
			mAQuery.id(R.id.img_preview).image(mNewsInfo.mIcon, true, true,
					mScreenWidth, R.drawable.download_error);
		} else {
			mAQuery.id(R.id.img_preview).image(mNewsInfo.mIcon, true, true,
					mScreenWidth, R.drawable.download_error,
					new BitmapAjaxCallback() {
						@Override
						public void callback(String url, ImageView iv,
								Bitmap bm, AjaxStatus status) {
							MLOG.i(TAG, "load img " + url);
							// Any non-200 status with a portrait URL reloads from that URL,
							// passing false as the first flag; otherwise the delivered bitmap is
							// set directly.
							if (status.getCode() != 200
									&& mNewsInfo.mPortraitURL != null
									&& mNewsInfo.mPortraitURL.length() > 0) {
								MLOG.i(TAG, "load img backup"
										+ mNewsInfo.mPortraitURL);
								mAQuery.id(R.id.img_preview).image(
										mNewsInfo.mPortraitURL, false, true,
										mScreenWidth, R.drawable.download_error);
							} else {
								iv.setImageBitmap(bm);
							}
						}
					});
		}
	}

	/**
	 * Passes its view to Utils.setWithVisible with false when built. disNew marks the hint as
	 * shown and as having news, and handle does nothing.
	 */
	public class TopHint extends NewsHintMgr {
		public TopHint(View view, String key) {
			super(view, key);
			Utils.setWithVisible(mView, false);
		}

		@Override
		protected void disNew() {
			Utils.setGone(mView, false);
			isDisnew = true;
			mHasNews = true;
		}

		@Override
		public void handle() {
		}
	}
}
