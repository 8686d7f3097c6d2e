/*
 * Checks that ClearableEditText shows its clear button only while the inner field holds text, and
 * that tapping the button empties the field and hides the button again.
 */
package robust.dev.misc;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jmb.ground.lyrics.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ClearableEditTextTest {
    @Test
    public void clearButtonShowsWhileThereIsTextAndEmptiesTheField() {
        ClearableEditText field = new ClearableEditText(RuntimeEnvironment.getApplication());
        // A new field starts empty, so the button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, field.getClearButton().getVisibility());

        field.getEditText().setText("song");
        assertEquals(View.VISIBLE, field.getClearButton().getVisibility());

        field.getClearButton().performClick();
        assertEquals("", field.getEditText().getText().toString());
        assertEquals(View.INVISIBLE, field.getClearButton().getVisibility());
    }
}
