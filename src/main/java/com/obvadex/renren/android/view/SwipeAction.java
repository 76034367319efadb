package com.obvadex.renren.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;

/**
 * Popup window with a delete button, shown at the right edge of the screen
 * next to an anchor view.
 */
public class SwipeAction extends CustomPopupWindow {

    private View root;
    private Button deleteButton;
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Constructor
     * 
     * @param anchor
     *            {@link android.view.View} on where the popup window should be
     *            displayed
     */
    public SwipeAction(View anchor) {
        super(anchor);
        this.context = anchor.getContext();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so layout params declared on the XML root are not applied.
        root = (ViewGroup) inflater.inflate(R.layout.swipe_layout, null);

        deleteButton = (Button) root.findViewById(R.id.swipe_delete_button);

        setContentView(root);

    }
    
    public void setOnClickScript(String id, final BaseActivity baseActivity) {
    	deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
    }

    /**
     * Show the popup aligned to the right edge of the screen, at the anchor's
     * vertical position and with the anchor's height.
     */
    public void show() {
        preShow();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);
        
        // Matching the anchor's height lines the popup up with the anchor from top to bottom.
        window.setHeight(anchor.getHeight());
        // On a 1080px display with a 200px-wide root, xPos is 880; an unmeasured root reports
        // width 0.
        int xPos = windowManager.getDefaultDisplay().getWidth() - root.getMeasuredWidth();
        // location[1] is the anchor's top in screen coordinates; NO_GRAVITY treats x and y as the
        // popup's top-left corner.
        int yPos = location[1];
        window.setAnimationStyle(android.R.style.Animation_Dialog);
        window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

}
