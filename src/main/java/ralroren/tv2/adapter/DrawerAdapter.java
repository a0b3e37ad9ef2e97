/*
 * Configures the base expandable drawer adapter with this app's colors, icons and child font, each
 * given as a resource id. It then recolors each child title after the base binding. A child whose
 * title contains the competition text always gets the item text color. Any other child gets the
 * primary color when selected and black otherwise.
 */
package ralroren.tv2.adapter;

import android.content.Context;
import android.graphics.Color;

import com.garrinix.carbon.adapter.CarbonExpandableDrawerAdapter;
import com.garrinix.carbon.network.model.CarbonMenuInterface;

import ralroren.tv2.R;
import ralroren.tv2.core.Teve2App;

import java.util.List;

public final class DrawerAdapter extends CarbonExpandableDrawerAdapter {

    public DrawerAdapter(Context context, List<? extends CarbonMenuInterface> groups) {
        super(context, groups);
    }

    @Override
    protected int getSelectedGroupTextColorResId() {
        return R.color.primary_color;
    }

    @Override
    protected int getSelectedGroupBackgroundColorResId() {
        return R.color.drawer_background_color_selected;
    }

    @Override
    protected int getSelectedChildBackgroundColorResId() {
        return R.color.drawer_background_color_selected;
    }

    @Override
    protected int getSelectedChildTextColorResId() {
        return R.color.primary_color;
    }

    @Override
    protected int getExpandLessDrawableResId() {
        return R.drawable.ic_up;
    }

    @Override
    protected int getChildTextFontNameResId() {
        // The font resource comes from the app singleton's font provider, so the application must
        // have been created before the drawer binds.
        return Teve2App.getInstance().getFontProvider().getBoldFontNameResId();
    }

    @Override
    protected int getExpandMoreDrawableResId() {
        return R.drawable.ic_down;
    }

    @Override
    protected void bindChildView(ChildViewHolder holder, int groupPosition, int childPosition, boolean lastChild) {
        // The base binding runs first, so the colors set below override whatever it applied.
        super.bindChildView(holder, groupPosition, childPosition, lastChild);

        Context context = holder.childTitle.getContext();

        // Competition items get their own text color
        CarbonMenuInterface child = getChild(groupPosition, childPosition);
        // Only the title is lowercased before the containment check; the resource text is used as
        // is.
        if(child.getTitle().toLowerCase().contains(context.getResources().getString(R.string.competition_text))) {
            holder.childTitle.setTextColor(context.getResources().getColor(R.color.item_text_color));
        } else {
            // A color is set on every path because holders are reused, and a stale color would
            // otherwise carry over from another row.
            if(child.isSelected()) {
                holder.childTitle.setTextColor(context.getResources().getColor(R.color.primary_color));
            } else {
                holder.childTitle.setTextColor(Color.BLACK);
            }
        }
    }
}
