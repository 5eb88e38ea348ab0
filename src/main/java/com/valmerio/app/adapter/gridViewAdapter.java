/*
 * Feeds a grid with one tile per entry of arrNo, where each tile shows either a stored image or a
 * framed number label, and position 1 is a fixed icon tile. The constructor reads the screen width
 * through the context, which must be an Activity because it is cast to one. getView reuses tile
 * views through a MenuHolder kept in the view tag, chooses the tile's look from imgPath, and
 * passes a tap to the OnClickItemOfView callback with the position and its path.
 */
package com.valmerio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerio.app.R;

public class gridViewAdapter extends BaseAdapter {

	OnClickItemOfView onClickView;
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	int width;
	int halfWidth;
	/**
	 * arrNo and imgPath are read at the same position, so imgPath must be at least as long as
	 * arrNo for getView and the tap callback to reach every tile.
	 */
	String[] arrNo;
	String[] imgPath;

	public gridViewAdapter(Context context, String[] arrImgPath, String[] arrNo, OnClickItemOfView onClick) {
		this.mContext = context;
		this.imgPath = arrImgPath;
		this.arrNo = arrNo;
		this.onClickView = onClick;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
		// Half the screen width after 30 dp of spacing: on a 1080 px wide screen where 30 dp is 60
		// px this is (1080 - 60) / 2 = 510.
		halfWidth = (width - dpToPx(30)) / 2;
	}

	/**
	 * Scales dp by the horizontal dpi over the 160 dpi baseline and rounds to the nearest pixel,
	 * so on a 320 xdpi screen 30 dp becomes 60 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}


	@Override
	public int getCount() {
		// The tile count comes from arrNo, not from imgPath.
		return arrNo.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MenuHolder holder = null;
		View view = convertView;

		if (view == null) {
			holder = new MenuHolder();
			view = mInflater.inflate(R.layout.fragment_belly_gallary_custom, null);
            holder.imgView = (ImageView) view.findViewById(R.id.imgView);
			holder.gLinear = (LinearLayout) view.findViewById(R.id.layBellyBG);
			holder.btnMonth = (TextView) view.findViewById(R.id.btnMonth);
			holder.btnNo = (TextView) view.findViewById(R.id.btnNo);

			view.setTag(holder);

		} else {
			holder = (MenuHolder) view.getTag();
		}
        // Position 1 is the shopping tile
        if (position == 1) {
            // Background and all three visibilities are set in every branch, because a recycled
            // tile may come from the icon tile or an image tile and would otherwise keep that
            // look.
            holder.gLinear.setBackground(null);
            holder.btnMonth.setVisibility(View.GONE);
            holder.btnNo.setVisibility(View.GONE);
            holder.imgView.setVisibility(View.VISIBLE);
            holder.imgView.setImageResource(R.drawable.shopping_icon);
        } else {
            holder.btnNo.setText(arrNo[position]);
            // Only a non-empty path hides the number labels and shows the stored image. A null or
            // empty path shows the frame and the number labels, also in a recycled tile.
            if (imgPath[position] != null && imgPath[position].length() > 0) {
                holder.gLinear.setBackground(null);
                holder.btnMonth.setVisibility(View.GONE);
                holder.btnNo.setVisibility(View.GONE);
                holder.imgView.setVisibility(View.VISIBLE);
                holder.imgView.setImageURI(Uri.parse(imgPath[position]));
            } else {
                holder.gLinear.setBackgroundResource(R.drawable.belly_frame);
                holder.btnMonth.setVisibility(View.VISIBLE);
                holder.btnNo.setVisibility(View.VISIBLE);
                holder.imgView.setVisibility(View.GONE);
            }
        }

		holder.gLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon tile also reports its imgPath slot, so the receiver gets whatever that
				// array entry holds.
				onClickView.getClickPosition(position, imgPath[position]);
			}
		});
		return view;
	}

	static class MenuHolder {
		ImageView imgView;
		LinearLayout gLinear;
		TextView btnMonth;
		TextView btnNo;
	}

	/**
	 * Receives the tapped position and the path at that position, which may be null or empty for a
	 * tile without an image.
	 */
	public interface OnClickItemOfView {
		public void getClickPosition(int pos, String imgName);
	}
}
