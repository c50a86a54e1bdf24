/*
 * Runs FlowTagLayout with a TagAdapter in a bare activity. Five tags measured at an exact 150 px
 * width and unbounded height must wrap onto more than one row, and the last tag must end at the
 * measured height. Each tag must start at x 0 or touch its neighbour. Replacing the data then
 * rebuilds the children, and a click reports the tapped position.
 */
package com.velrobex.gif2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velrobex.gif2.adapter.TagAdapter;
import com.velrobex.gif2.view.FlowTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FlowTagLayoutTest {

    @Test
    public void tagsWrapIntoRowsAreReplacedAndReportTheirPosition() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FlowTagLayout layout = new FlowTagLayout(activity, null);
        TagAdapter<String> adapter = new TagAdapter<>(activity);
        layout.setAdapter(adapter);
        // A one-element array lets the lambda store the position it receives.
        final int[] tapped = {-1};
        layout.setOnTagClickListener((parent, view, position) -> tapped[0] = position);

        adapter.onlyAddAll(Arrays.asList("搞笑动图", "萌宠", "cute cat", "动漫", "reaction"));
        int width = 150;
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, width, layout.getMeasuredHeight());
        assertEquals(5, layout.getChildCount());
        int rowsSeen = 1;
        for (int i = 1; i < layout.getChildCount(); i++) {
            View tag = layout.getChildAt(i), before = layout.getChildAt(i - 1);
            assertTrue(tag.getRight() <= width);
            // A higher top means a new row, which must start at 0 because the layout has no
            // padding; otherwise the tag must sit flush against the previous one.
            if (tag.getTop() > before.getTop()) {
                rowsSeen++;
                assertEquals(0, tag.getLeft());
            } else {
                assertEquals(before.getRight(), tag.getLeft());
            }
        }
        assertTrue(rowsSeen > 1);
        assertEquals(layout.getChildAt(4).getBottom(), layout.getMeasuredHeight());

        // onlyAddAll reaches the layout through its observer, so no second setAdapter is needed
        // for the children to change.
        adapter.onlyAddAll(Arrays.asList("a", "b"));
        assertEquals(2, layout.getChildCount());
        assertEquals("b", ((TextView) layout.getChildAt(1)).getText().toString());
        layout.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
    }
}
