/*
 * Displays a file entry as an icon and a name, and implements Checkable so that the name's text
 * color follows its checked state. The file layout is inflated into this view. The two colors are
 * read from XML attributes. Both setChecked and toggle change the flag and then recolor the name.
 */
package com.quavifen.mobile.file;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavifen.mobile.R;

public class FileItem extends LinearLayout implements Checkable {
    /**
     * Starts false. Only setChecked and toggle change it, and each call recolors the name.
     */
    private boolean checked;
    private ImageView icon;
    private TextView nameText;
    private Context context;
    /**
     * Set only from attributes. With the one-argument constructor, both colors stay 0, so either
     * state sets the name's color to 0.
     */
    private int normalColor;
    private int checkedColor;

    public FileItem(Context context) {
        super(context);
        init(context, null);
    }

    public FileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void  updateNameColor(){
        if(checked){
            nameText.setTextColor(checkedColor);
        }else{
            nameText.setTextColor(normalColor);
        }
    }
    private void init(Context context,AttributeSet attrs) {
        // Must be set before readAttributes, which reads its fallback colors through this field.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children here, so the returned view is
        // this view and the lookups below find its children.
        View view = inflater.inflate(R.layout.file, this);
        icon = view.findViewById(R.id.file_icon);
        nameText = view.findViewById(R.id.file_name);
        if(attrs !=null) {
            readAttributes(attrs);
        }
    }
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FileItem);
        // Each color falls back to a resource color when the attribute is absent.
        normalColor = a.getColor(R.styleable.FileItem_normal_color, context.getResources().getColor(R.color.white));
        checkedColor = a.getColor(R.styleable.FileItem_checked_color, context.getResources().getColor(R.color.grey));
        a.recycle();
    }
    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof ListView) {
            switch (((ListView) parent).getChoiceMode()) {
                default:
                    break;
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateNameColor();
    }

    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    public void setName(String name) {
        this.nameText.setText(name);
    }

    /**
     * Sets the color directly. The next setChecked or toggle replaces it with the color for the
     * current state.
     */
    public void setNameColor(int color){
       this.nameText.setTextColor(color);
    }
    @Override
    public void toggle() {
        // Flips the flag. For example, false becomes true and the name switches to checkedColor.
        checked = !checked;
        updateNameColor();
    }
}
