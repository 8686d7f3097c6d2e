/*
 * Wraps a text field and a clear button in one view. The button is hidden while the field is empty
 * and shown once it has text, and pressing it empties the field. Every constructor runs initViews,
 * which inflates the layout into this view, looks up both children, and then attaches the click
 * handler and the text listener.
 */
package robust.dev.misc;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import jmb.ground.lyrics.R;

public class ClearableEditText extends RelativeLayout
{
	public EditText editText;
	public Button clearButton;
	
	public ClearableEditText(Context context)
	{
		super(context);
		initViews();
	}
	
	public ClearableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}
	
	public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	public EditText getEditText()
	{
		return editText;
	}
	
	public Button getClearButton()
	{
		return clearButton;
	}
	
	/**
	 * Inflating with attachToRoot true adds the layout's views under this RelativeLayout, so the
	 * lookups must come after it. The button starts INVISIBLE rather than GONE, so it keeps its
	 * space and the field does not shift when the button appears.
	 */
	public final void initViews()
	{	
		LayoutInflater.from(getContext()).inflate(R.layout.clearable_edit_text, this, true);
		editText = findViewById(R.id.clearable_edit);
		clearButton = findViewById(R.id.clearable_button_clear);
		clearButton.setVisibility(View.INVISIBLE);

		setupClearButton();
		setupTextWatcher();
	}
	
	public final void setupClearButton()
	{
		clearButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Setting empty text fires the text watcher, which hides the button again.
				editText.setText("");
			}
		});
	}
	
	public final void setupTextWatcher()
	{
		// The clear button is only shown while there is text to clear
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Runs on every change, including programmatic ones. For example, deleting the
				// last character gives length 0 and hides the button.
				if (s.length() > 0)
				{
					clearButton.setVisibility(View.VISIBLE);
				}
				else
				{
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			
			}
		});
	}
}
