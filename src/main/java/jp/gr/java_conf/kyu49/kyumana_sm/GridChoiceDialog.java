/*
 * Shows a dialog with a grid of picture-and-label choices and applies the picked one to the image
 * button that opened it. The caller passes the button plus two array resource ids. onCreateDialog
 * loads drawable ids and labels from those arrays, and the inner adapter builds one cell per
 * drawable. A click copies that entry's picture and label onto the button, reports the label to
 * the listener, and closes the dialog. The two arrays are matched by index, so the label array
 * needs at least as many entries as the image array.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class GridChoiceDialog extends DialogFragment {
    private int[] imageIds;
    private int imageArrId, stringArrId;
    private String[] labelText;
    /**
     * Defaults to 3 and is applied only in onCreateDialog, so setColumns must come before the
     * dialog is shown.
     */
    private int columns;
    private ImageButton originButton;
    private GridChoiceDialog.OnDismissListener onDismissListener;

    // The system recreates a showing dialog through this constructor, after rotation or a
    // restore; with no button or listener to report to, that dialog is closed in onCreate.
    public GridChoiceDialog() {
        this(null, 0, 0);
    }

    /**
     * The picked entry's picture and content description are written to iv. ImageArrayId names an
     * array of drawable references, and stringArrId names a string array in the same order.
     */
    GridChoiceDialog(ImageButton iv, int ImageArrayId, int stringArrId) {
        imageIds = new int[0];
        labelText = new String[0];
        columns = 3;
        onDismissListener = null;

        originButton = iv;
        imageArrId = ImageArrayId;
        this.stringArrId = stringArrId;
    }

    public void setColumns(int c) {
        columns = c;
    }

    public void setOnDismissListener(GridChoiceDialog.OnDismissListener o) {
        onDismissListener = o;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Turning off showsDialog before dismissing keeps onCreateDialog from running, so no grid
        // is built around a missing button.
        if (originButton == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle){
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        imageIds = getResources().getIntArray(imageArrId);
        // A TypedArray is used because the array holds resource references, and getResourceId
        // resolves each one to a drawable id (−1 if an entry has none). It is recycled once its
        // ids are copied out.
        TypedArray ta = getResources().obtainTypedArray(imageArrId);
        imageIds = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) imageIds[i] = ta.getResourceId(i, -1);
        ta.recycle();
        labelText = getResources().getStringArray(stringArrId);

        // The grid is the dialog's whole content, with no title or buttons.
        final GridView gv = new GridView(getContext());
        b.setView(gv);

        gv.setNumColumns(columns);
        gv.setAdapter(new GridAdapter());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // position indexes both arrays. Picking the third cell, for example, uses
                // imageIds[2] and labelText[2].
                originButton.setImageDrawable(getResources().getDrawable(imageIds[position]));
                originButton.setContentDescription(labelText[position]);
                // The listener receives the label text, not the index.
                onDismissListener.valueSelected(labelText[position]);
                dismiss();
            }
        });

        return b.create();
    }

    // GridView用アダプタ
    public class GridAdapter extends BaseAdapter {

        /**
         * The cell count follows the image array, and each cell also reads labelText at the same
         * index.
         */
        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // The drawable resource id serves as the item id.
            return imageIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout ll;
            ViewHolder vh;

            // A cell is built only when no recycled view is offered. Its holder is stored as the
            // tag so that reused cells reach their image and text views without a lookup.
            if (convertView == null) {
                vh = new ViewHolder();

                ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // 10 dp is converted to pixels so the padding stays the same physical size at
                // every screen density.
                int padding = Utility.dp2Px(getContext(), 10);
                ll.setPadding(padding, padding, padding, padding);

                vh.iv = new ImageView(getContext());
                vh.tv = new TextView(getContext());
                vh.tv.setGravity(Gravity.CENTER_HORIZONTAL);

                ll.setTag(vh);

                ll.addView(vh.iv);
                ll.addView(vh.tv);
            } else {
                ll = (LinearLayout) convertView;
                vh = (ViewHolder) convertView.getTag();
            }

            // Every cell, new or reused, is refilled here, so a recycled cell never keeps the
            // previous entry's picture or label.
            vh.iv.setImageResource(imageIds[position]);
            vh.tv.setText(labelText[position]);

            return ll;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv;
        }
    }

    interface OnDismissListener {
        void valueSelected(String s);
    }
}
