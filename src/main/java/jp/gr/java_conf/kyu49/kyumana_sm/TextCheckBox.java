/*
 * A checkbox drawn without its box, whose text color shows its state: font_selected when checked
 * and font_non_selected when not.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class TextCheckBox extends AppCompatCheckBox {
	private int checkedTextColor;

	public TextCheckBox(Context context) {
		super(context, null);
		checkedTextColor = getResources().getColor(R.color.font_selected);
		this.setButtonDrawable(null);
	}

	public TextCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkedTextColor = getResources().getColor(R.color.font_selected);
		this.setButtonDrawable(null);
		// The parent constructor set the state from attrs before checkedTextColor was known.
		setChecked(isChecked());
	}

	@Override
	public void setChecked(boolean flag) {
		// The color is set before super.setChecked, so listeners that the superclass notifies
		// already see the new color.
		if(flag) {
			this.setTextColor(checkedTextColor);

		}else{
			this.setTextColor(getResources().getColor(R.color.font_non_selected));
		}
		super.setChecked(flag);
	}
}
