/*
 * Adapts a campaign list to a list view, showing only the entries from a fixed offset onward. Each
 * row is built in code the first time (icon, install button, single-line title, five rating stars,
 * two-line description and a hidden size line) and its child views are kept in a holder stored as
 * the row's tag. getView then rebinds a reused row to the campaign at position plus offset. Icons
 * load asynchronously and are matched to the row by url. Row clicks go to the optional listener
 * set through a(b_2), which receives the adapter position and the campaign.
 */
package com.mintegral.msdk.appwall.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.appwall.view.StarLevelView;
import com.mintegral.msdk.base.b.c.c_2;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.k;
import com.mintegral.msdk.widget.MTGImageView;

import java.util.List;

public final class a extends BaseAdapter {


    /**
     * Number of leading campaigns skipped; every position is shifted by it, so with 10 campaigns
     * and an offset of 3 the adapter reports 7 rows and row 0 shows campaign index 3.
     */
    private int                  c;
    private List<CampaignEx>     b;
    private b_2                  d;
    /**
     * Used to build views, resolve drawables by name and size things in pixels.
     */
    private Context              a_4;
    /**
     * Drawable id for the install button background; it is read only when a new row is built, so
     * rows created before a(int) is called keep their old background.
     */
    private int                  e;

    public a(Context context, List<CampaignEx> campaigns, int offset) {
        super();
        this.a_4 = context;
        this.b = campaigns;
        this.c = offset;
    }
    /**
     * Call before the list first asks for views, since recycled rows are not restyled.
     */
    public final void a(int drawableId) {
        this.e = drawableId;
    }

    /**
     * The listener is read when a click happens, so it can be set or replaced after rows exist.
     */
    public final void a(b_2 listener) {
        this.d = listener;
    }

    @Override
    public final int getCount() {
        return b.size() - c;
    }

    @Override
    public final Object getItem(int position) {
        return b.get(position + c);
    }

    @Override
    public final long getItemId(int position) {
        return position + c;
    }

    public interface b_2 {
        public void a(View view, int position, CampaignEx campaign);
    }
    /**
     * A null cell means a new row must be built; otherwise the holder saved in its tag gives
     * direct access to the children for rebinding.
     */
    @Override
    public final View getView(final int position, View cell, ViewGroup parent) {
        a_2 viewHolder = null;
        View result = null;
        if (cell == null) {
            viewHolder = new a_2();
            RelativeLayout relativeLayout = new RelativeLayout(a_4);
            result = relativeLayout;
            relativeLayout.setBackgroundResource(a_4.getResources().getIdentifier("mintegral_wall_white_shadow", "drawable",
            com.mintegral.msdk.base.controller.a.d().a()));
            // 10 dp of padding, reused below as the side margins of the text column.
            int padding = k.b(a_4, 10);
            relativeLayout.setPadding(padding, padding, padding, padding);

            //icon
            final ImageView icon = new MTGImageView(a_4);
            icon.setScaleType(ScaleType.FIT_XY);
            icon.setId(k.a());
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(k.b(a_4, 58), k.b(a_4, 58));
            rlParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // From API 17 the start and end rules are used so the icon and button swap sides under
            // a right-to-left layout; older versions fall back to fixed left and right.
            if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 17) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
            relativeLayout.addView(icon, rlParams);
            //action
            final TextView action = new TextView(a_4);
            action.setGravity(Gravity.CENTER);
            action.setTextColor(Color.WHITE);
            // A value of 0 (never set) or 1 falls through to the named default button drawable.
            if(e > 1){
                action.setBackgroundResource(e);
            }else{
                action.setBackgroundResource(a_4.getResources().getIdentifier("mintegral_wall_shape_btn", "drawable",
                        com.mintegral.msdk.base.controller.a.d().a()));
            }
            action.setTextSize(TypedValue.COMPLEX_UNIT_PX, k.b(a_4, 11));
            action.setText("INSTALL");
            action.setId(k.a());
            rlParams = new RelativeLayout.LayoutParams(k.b(a_4, 80), k.b(a_4, 27));
            if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 17) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            rlParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            relativeLayout.addView(action, rlParams);
            //bodyInfo-wrapper
            LinearLayout itemWrapper = new LinearLayout(a_4);
            itemWrapper.setOrientation(LinearLayout.VERTICAL);
            //title
            final TextView title = new TextView(a_4);
            if(Build.VERSION.SDK_INT >= 17) {
            	// Layout direction 1 is right-to-left; 4 is the RTL text direction, so the title
            	// aligns from the right in that case.
            	if(a_4.getResources().getConfiguration().getLayoutDirection() == 1) {
            		title.setTextDirection(4);
            	}
            }
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, k.b(a_4, 12));
            title.setEllipsize(TruncateAt.END);
            title.setSingleLine();
            itemWrapper.addView(title);
            //ratingStars
            LinearLayout ratingStars = new LinearLayout(a_4);
            if(Build.VERSION.SDK_INT >= 17) {
            	if(a_4.getResources().getConfiguration().getLayoutDirection() == 1) {
            		ratingStars.setTextDirection(View.TEXT_DIRECTION_RTL);
            	}
            }
            ratingStars.setOrientation(LinearLayout.HORIZONTAL);
            itemWrapper.addView(ratingStars);
            //description
            final TextView description = new TextView(a_4);
            if(Build.VERSION.SDK_INT >= 17) {
            	if(a_4.getResources().getConfiguration().getLayoutDirection() == 1) {
            		description.setTextDirection(View.TEXT_DIRECTION_RTL);
            	}
            }
            description.setEllipsize(TruncateAt.END);
            description.setTextColor(Color.GRAY);
            description.setTextSize(TypedValue.COMPLEX_UNIT_PX, k.b(a_4, 12));
            description.setMaxLines(2);
            itemWrapper.addView(description);
            //size
            final TextView size = new TextView(a_4);
            // Starts hidden, and binding only sets its text, so the size line stays invisible
            // unless its visibility is changed elsewhere.
            size.setVisibility(View.GONE);
            size.setTextColor(Color.GRAY);
            size.setTextSize(TypedValue.COMPLEX_UNIT_PX, k.b(a_4, 10));
            size.setSingleLine();
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.gravity = Gravity.BOTTOM;
            itemWrapper.addView(size, llParams);
            // The text column is 61 dp tall and stretches between the icon and the install button,
            // placed by their generated ids.
            rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k.b(a_4, 61));
            rlParams.setMargins(padding, 0, padding, 0);
            if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 17) {
                rlParams.addRule(RelativeLayout.END_OF, icon.getId());
                rlParams.addRule(RelativeLayout.START_OF, action.getId());
            } else {
                rlParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
                rlParams.addRule(RelativeLayout.LEFT_OF, action.getId());
            }
            rlParams.addRule(RelativeLayout.CENTER_VERTICAL, icon.getId());
            relativeLayout.addView(itemWrapper, rlParams);
            viewHolder.e = icon;
            viewHolder.a = title;
            viewHolder.b = ratingStars;
            viewHolder.c = description;
            viewHolder.d = size;
            viewHolder.f = action;
            cell = result;
            cell.setTag(viewHolder);
        } else {
            viewHolder = (a_2)cell.getTag();
            result = cell;
        }
        // The adapter position is converted back to a list index by adding the offset.
        final CampaignEx campaign = b.get(position + c);

        // Clears the previous icon so a reused row does not show another campaign's image while
        // the new one loads.
        viewHolder.e.setImageBitmap(null);
        final ImageView icon = viewHolder.e;
        // The url stored in the tag is what the load callback compares against to see whether the
        // row still belongs to this campaign.
        icon.setTag(campaign.getIconUrl());
        com.mintegral.msdk.base.b.c.b_2.a(a_4).a(campaign.getIconUrl(), new c_2() {
            @Override
            public void onSuccessLoad(Bitmap bitmap, String imageUrl) {
                try {
                    // Skip bitmaps that arrive after the view was recycled for another campaign
                    if (Looper.myLooper() == Looper.getMainLooper() && icon.getTag().equals(imageUrl)){
                        icon.setImageBitmap(bitmap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedLoad(String message, String imageUrl) {
            }
        });
        viewHolder.a.setText(campaign.getAppName());
        // Stars are rebuilt on every bind because a reused row still holds the previous campaign's
        // stars.
        viewHolder.b.removeAllViews();
        Double star = campaign.getRating();
        for(int i=0;i<5;i++) {
        	StarLevelView slv = new StarLevelView(a_4);
        	RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(k.b(a_4, 14), k.b(a_4, 14));
        	slv.setLayoutParams(lps);
            // Star i is filled while i is below the rating, so a rating of 3.5 fills stars 0 to 3
            // (four) and leaves one empty.
            if(i < star) {
            	slv.setState(true);
            } else {
            	slv.setState(false);
            }
            viewHolder.b.addView(slv);
        }
        viewHolder.c.setText(campaign.getAppDesc());
        viewHolder.d.setText(campaign.getSize());
        // A new listener is set on each bind so a reused row reports its current position and
        // campaign, not the ones it was first built for.
        result.setOnClickListener(new com.mintegral.msdk.widget.a() {
                @Override
                protected final void a(View v) {
                    if (a.this.d != null) {
                        a.this.d.a(v, position, campaign);
                    }
                }
            });
        return result;
    }

    /**
     * Holds one row's children: e is the icon, a the title, b the star row, c the description, d
     * the size line and f the install button.
     */
    private final class a_2 {
        ImageView e;
        TextView a;
        LinearLayout b;
        TextView c;
        TextView d;
        TextView f;
    }
}
