/*
 * Builds an AlertDialog of checkbox groups inside a scroll view. Callers queue groups with
 * addChoices, and can call setColumns, before the dialog is created. onCreateDialog then lays out
 * each group as a title, a one-pixel rule and rows of equal-width boxes. Toggling a box writes
 * straight into that group's checked array, so the caller reads the results from the arrays it
 * passed in.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class MultiMultiChoiceDialog extends DialogFragment {

    // 列数
    private int columns = 2;

    private ArrayList<Choicers> choicers = new ArrayList<>();

    /**
     * One titled group. text and checked are parallel arrays, so checked needs at least as many
     * entries as text. Both arrays are held by reference, not copied.
     */
    class Choicers {
        int titleId;
        String[] text;
        boolean[] checked;
        Choicers(int titleId, String[] text, boolean[] checked) {
            this.titleId = titleId;
            this.text = text;
            this.checked = checked;
        }
    }

    public MultiMultiChoiceDialog() {
    }

    public void addChoices(int titleId, String[] text, boolean[] checked) {
        this.addChoices(new Choicers(titleId, text, checked));
    }

    public void addChoices(Choicers choicer) {
        this.choicers.add(choicer);
    }

    /**
     * Must be at least 1, since onCreateDialog takes j % columns and zero would throw
     * ArithmeticException.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Reads choicers when it runs, so a group added afterwards appears only if the dialog is
     * created again.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ScrollView scrollView = new ScrollView(this.getContext());

        LinearLayout mainLinearLayout = new LinearLayout(this.getContext());
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

        int padding = (int) this.getResources().getDimension(R.dimen.text_padding);
        mainLinearLayout.setPadding(padding, padding, padding, padding);

        scrollView.addView(mainLinearLayout, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // メイン
        for (int i = 0; i < this.choicers.size(); i++) {
            // Final copies of the loop indices let the anonymous listener capture them. The
            // listener looks up choicers when it fires rather than holding the group.
            final int idx = i;
            Choicers choicer = this.choicers.get(i);

            // This first container is vertical and holds only the title and rule. The variable is
            // reassigned to each new row below, and stays on this container when text is empty.
            LinearLayout horizontal = new LinearLayout(this.getContext());
            horizontal.setOrientation(LinearLayout.VERTICAL);

            TextView title = new TextView(this.getContext());
            title.setText(choicer.titleId);
            horizontal.addView(title);

            TextView line = new TextView(this.getContext());
            line.setBackgroundColor(this.getResources().getColor(R.color.font_dark));
            horizontal.addView(line, new LinearLayout.LayoutParams(MATCH_PARENT, 1));

            mainLinearLayout.addView(horizontal);

            for (int j = 0; j < choicer.text.length; j++) {
                final int jdx = j;

                // A new row starts every columns boxes: with 5 texts and 2 columns, rows begin at
                // j = 0, 2 and 4.
                if (j % this.columns == 0) {
                    horizontal = new LinearLayout(this.getContext());
                    horizontal.setOrientation(LinearLayout.HORIZONTAL);
                    horizontal.setGravity(Gravity.CENTER_VERTICAL);
                    mainLinearLayout.addView(horizontal, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                }

                TextCheckBox checkBox = new TextCheckBox(this.getContext());
                checkBox.setText(choicer.text[j]);
                checkBox.setChecked(choicer.checked[j]);
                // Clears the standard check-mark drawable, leaving only the text on the box.
                checkBox.setButtonDrawable(null);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        choicers.get(idx).checked[jdx] = checked;
                    }
                });

                // Width 0 with weight 1 splits the row equally among its cells.
                horizontal.addView(checkBox, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
            }

            // A count that is not a multiple of columns leaves the last row short. Empty weight-1
            // cells fill it, so with two columns a lone box keeps half width instead of full width.
            for (int k = choicer.text.length % this.columns; k > 0 && k < this.columns; k++) {
                TextView blank = new TextView(this.getContext());
                horizontal.addView(blank, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setView(scrollView);
        return builder.create();
    }
}
