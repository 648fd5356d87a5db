/*
 * Builds list views in code rather than from layout files: a text row with a divider, a plain
 * label, a search footer and a logo. The constructor resolves three style attributes by name once
 * and keeps the footer button's click listener and the flag that chooses the footer content. Each
 * create method then makes fresh views from those values. Padding goes through LayoutHelper, and
 * the item row reads the public padding fields at call time, so changes to them affect only rows
 * built afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemViewBuilder {

    Context context;

    public int horizontalPadding = 15;
    public int verticalPadding = 12;
    LayoutHelper layoutHelper;
    private int textStyleRef;
    private int dividerStyleRef;
    private int footerButtonStyleRef;
    private boolean showSearchButton;
    private View.OnClickListener clickListener;

    /**
     * showSearchButton is a boxed Boolean unboxed into a boolean field, so passing null throws
     * NullPointerException.
     */
    public ItemViewBuilder(Context context, Boolean showSearchButton, View.OnClickListener clickListener) {
        this.context = context;
        this.layoutHelper = new LayoutHelper(this.context);
        textStyleRef = ResourceHelper.getIdentifier(this.context, "attr", "hs_sectionItemTextStyleRef");
        dividerStyleRef = ResourceHelper.getIdentifier(this.context, "attr", "hs_sectionItemDividerStyleRef");
        footerButtonStyleRef = ResourceHelper.getIdentifier(this.context, "attr", "hs_searchFooterButtonStyleRef");
        this.showSearchButton = showSearchButton;
        this.clickListener = clickListener;
    }

    public View createItemView() {
        RelativeLayout rl = new RelativeLayout(context);
        layoutHelper.setPadding(rl, horizontalPadding, 0, horizontalPadding, 0);

            TextView head = new TextView(context, null, textStyleRef);
            // The fixed ids 52 and 37 let the divider's BELOW rule refer to the header within the
            // RelativeLayout.
            head.setId(52);
            head.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            rl.addView(head);

            TextView divider = new TextView(context, null, dividerStyleRef);
            divider.setId(37);
            // A 1 dip text size keeps the wrap-content divider thin.
            divider.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 1);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, 52);
            divider.setLayoutParams(lp);
            rl.addView(divider);

        // The header gets no left padding because the row already has horizontalPadding on both
        // sides; top and bottom get verticalPadding.
        layoutHelper.setPadding(head, 0, verticalPadding, horizontalPadding, verticalPadding);
        return rl;
    }

    public View createLabelView() {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        return tv;
    }

    public View createSearchFooterView() {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);

            TextView tv = new TextView(context);
                // The flag picks the footer text key and decides whether a button with id 7 and
                // the constructor's listener is added above the text.
                if (showSearchButton) {
                    tv.setText(ResourceHelper.getString(context, "hs_search_footer"));

                    Button button = new Button(context, null, footerButtonStyleRef);
                    button.setId(7);
                    button.setOnClickListener(clickListener);
                    ll.addView(button);
                } else {
                    tv.setText(ResourceHelper.getString(context, "hs_faqs_search_footer"));
                }
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            tv.setTextColor(Color.parseColor("#9b9b9b"));
            tv.setTextAppearance(context, android.R.attr.textAppearanceLarge);
            tv.setGravity(Gravity.CENTER);
            // Set after setTextAppearance so that the 16 sp size is not replaced by the
            // appearance.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ll.addView(tv);
            layoutHelper.setPadding(ll, 15, 10, 15, 0);

        return ll;
    }

    public View createLogoView() {
        RelativeLayout rl = new RelativeLayout(context);
        layoutHelper.setPadding(rl, 15, 0, 15, 0);
        rl.setGravity(Gravity.CENTER);

            ImageView logo = new ImageView(context);
            logo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The "hsLogo" entry of ImageData.images is cast to String, so any other type throws
            // ClassCastException.
            logo.setImageDrawable(ImageHelper.getDrawable((String) ImageData.images.get("hsLogo")));
            rl.addView(logo);
            layoutHelper.setPadding(rl, 0, 30, 0, 20);

        return rl;
    }
}
