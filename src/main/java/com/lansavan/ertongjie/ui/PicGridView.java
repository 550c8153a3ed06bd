/*
 * Pull-to-refresh wrapper whose refreshable child is a plain GridView built from the same XML
 * attributes.
 */
package com.lansavan.ertongjie.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lansavan.ertongjie.R;
import com.stay.pull.lib.PullToRefreshBase;

/** The category's picture grid, which a pull pages on. */
public class PicGridView extends PullToRefreshBase<GridView> {

	public PicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// Gives the inner grid a fixed id so it can be looked up.
		gridView.setId(R.id.gridview);
		return gridView;
	}
}
