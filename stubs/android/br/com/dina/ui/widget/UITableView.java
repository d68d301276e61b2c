/*
 * Stand-in for android-uitableview's UITableView: a vertical list of rows. Rows added since
 * clear() are built by commit(); a click on a row reports its index, counting every row.
 */
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.dina.ui.model.ViewItem;

public class UITableView extends LinearLayout {
	private final List<Object> items = new ArrayList<Object>();
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void clear() {
		items.clear();
		removeAllViews();
	}

	public void addBasicItem(String title) {
		addBasicItem(title, null, null);
	}

	public void addBasicItem(String title, String subtitle, String value) {
		items.add(new String[] { title, subtitle, value });
	}

	/** The flag does not turn the row's clicks off. */
	public void addBasicItem(String title, boolean clickable) {
		addBasicItem(title);
	}

	public void addViewItem(ViewItem item) {
		items.add(item);
	}

	public void commit() {
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			View row = item instanceof ViewItem ? ((ViewItem) item).getView() : basicRow((String[]) item);
			final int index = i;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(index);
					}
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private View basicRow(String[] texts) {
		LinearLayout row = new LinearLayout(getContext());
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				TextView text = new TextView(getContext());
				text.setText(texts[i]);
				text.setTextColor(i == 0 ? Color.BLACK : Color.DKGRAY);
				row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}
		return row;
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public interface ClickListener {
		void onClick(int index);
	}
}
