/*
 * Builds section views in code: a row with a styled header TextView and a one-dip divider placed
 * below it, and a centred logo. The two style attributes are resolved by name once in the
 * constructor, and each create call returns new views that use them. Padding is fixed at 15 and 12
 * in private fields and applied through LayoutHelper.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SectionViewBuilder {

    Context context;

    private int horizontalPadding = 15;
    private int verticalPadding = 12;

    private int textStyleRef;
    private int dividerStyleRef;

    LayoutHelper layoutHelper;

    public SectionViewBuilder(Context context) {
        this.context = context;
        layoutHelper = new LayoutHelper(this.context);
        textStyleRef = ResourceHelper.getIdentifier(this.context, "attr", "hs_sectionItemTextStyleRef");
        dividerStyleRef = ResourceHelper.getIdentifier(this.context, "attr", "hs_sectionItemDividerStyleRef");
    }

    public View createSectionItemView() {
        RelativeLayout rl = new RelativeLayout(context);
        layoutHelper.setPadding(rl, horizontalPadding, 0, horizontalPadding, 0);

            TextView head = new TextView(context, null, textStyleRef);
            // Ids 52 and 37 match the item rows of ItemViewBuilder, and the divider's BELOW rule
            // depends on the header's id.
            head.setId(52);
            // The header's left padding is 0 because the row already pads both sides by
            // horizontalPadding.
            layoutHelper.setPadding(head, 0, verticalPadding, horizontalPadding, verticalPadding);
            rl.addView(head);

            TextView divider = new TextView(context, null, dividerStyleRef);
            divider.setId(37);
            divider.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 1);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, 52);
            divider.setLayoutParams(lp);
            rl.addView(divider);

        return rl;
    }

    public View createLogoView() {
        RelativeLayout rl = new RelativeLayout(context);
        layoutHelper.setPadding(rl, 15, 0, 15, 0);
        rl.setGravity(Gravity.CENTER);

            ImageView logo = new ImageView(context);
            logo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The cast to String throws ClassCastException if the "hsLogo" entry holds another
            // type.
            logo.setImageDrawable(ImageHelper.getDrawable((String) ImageData.images.get("hsLogo")));
            rl.addView(logo);
            layoutHelper.setPadding(rl, 0, 30, 0, 20);

        return rl;
    }
}
