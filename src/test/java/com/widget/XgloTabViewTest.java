package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XgloTabViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static int iconOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabShowsTitleIconAndSelectedStateFromItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tab_src_nor, "@drawable/xglo_sp_grey_status_5")
                .addAttribute(R.attr.tab_src_sel, "@drawable/xglo_sp_green_status_5")
                .addAttribute(R.attr.tab_title, "Home").build();
        XgloTabView tab = new XgloTabView(activity, attrs);
        TextView title = tab.findViewById(R.id.tvTab);
        assertEquals("Home", title.getText().toString());
        assertEquals(R.drawable.xglo_sp_grey_status_5, iconOf(tab, R.id.ivTab));

        tab.setonSelected(true);
        assertTrue(tab.isSelected());
        assertEquals(R.drawable.xglo_sp_green_status_5, iconOf(tab, R.id.ivTab));
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), title.getCurrentTextColor());

        tab.setFlag(true);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvDot).getVisibility());
    }

    @Test
    public void titleShowsItsAttributesAndReportsTheLeftClick() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_text, "Detail")
                .addAttribute(R.attr.title_right_text, "Edit")
                .addAttribute(R.attr.title_left_src, "@drawable/xglo_sp_grey_status_5")
                .addAttribute(R.attr.title_show_line, "true").build();
        XgloTitleView titleView = new XgloTitleView(activity, attrs);
        assertEquals("Detail", titleView.getTitle());
        assertEquals("Edit", ((TextView) titleView.findViewById(R.id.tv_title_right)).getText().toString());
        assertEquals(R.drawable.xglo_sp_grey_status_5, iconOf(titleView, R.id.iv_title_left));
        assertEquals(View.VISIBLE, titleView.findViewById(R.id.viewLine).getVisibility());

        boolean[] clicked = {false};
        titleView.setOnClickLeftListener(() -> clicked[0] = true);
        titleView.findViewById(R.id.rectLeft).performClick();
        assertTrue(clicked[0]);
    }
}
