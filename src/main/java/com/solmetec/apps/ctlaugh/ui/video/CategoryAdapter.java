/*
 * Builds list rows for Category items. getView reuses a recycled row when the list passes one;
 * otherwise it inflates the category layout and caches the child views in a holder stored as the
 * row's tag. bindView then fills in the cover image, the name and the video count from the item.
 */
package com.solmetec.apps.ctlaugh.ui.video;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.Category;
import com.solmetec.apps.ctlaugh.utils.BaseListAdapter;

public class CategoryAdapter extends BaseListAdapter<Category> {

	public CategoryAdapter(Activity context) {
		super(context);
	}

	/**
	 * Every row reports itself enabled, so each category row can be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Category category_info = getItem(position);

		View row = convertView;
		CategoryViewHolder holder;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.list_item_category, parent, false);
			holder = new CategoryViewHolder();

			holder.cover = row.findViewById(R.id.img_category_cover);
			holder.name = row.findViewById(R.id.category_name);
			holder.count = row.findViewById(R.id.category_cnt);

			holder.root = row;

			// Keeping the holder as the tag lets the else branch get the views back on reuse
			// without calling findViewById again.
			row.setTag(holder);
		} else {
			holder = (CategoryViewHolder) row.getTag();
		}

		bindView(position, holder, category_info);

		return row;
	}

	private void bindView(int position, CategoryViewHolder holder, Category category_info) {
		// This runs on every bind, so a recycled row always ends up with a transparent background.
		holder.root.setBackgroundColor(Color.TRANSPARENT);

		ImageLoader.getInstance()
				.displayImage(category_info.strPic, holder.cover, App.getDisplayOptions());
		holder.name.setText(category_info.strName);
		// The count is wrapped in a fixed phrase, so an nCnt of 12 reads 共12个视频.
		holder.count.setText("共" + category_info.nCnt + "个视频");

	}

	private static class CategoryViewHolder {

		View root;
		ImageView cover;// 封面
		TextView name;
		TextView count;
	}

}
