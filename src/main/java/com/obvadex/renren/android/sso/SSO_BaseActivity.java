/*
 * Base activity for the sign-on screens. onCreate builds a full-screen window with no title from
 * renren_base_layout, then initView adds a weighted ViewFlipper under baseLayoutRoot and a
 * ProgressDialog that is not shown here. Subclasses replace that content with one of the
 * setContent overloads. These clear baseLayoutRoot and add either a raw view, optionally under a
 * new title bar whose right button finishes the activity, or a single SSO_BaseScreen that becomes
 * the only entry in screens. The screens array is shared by dispatchAction, setDefaultScreen and
 * getSelectedScreen, which do nothing or return null until a screen has been set.
 */
package com.obvadex.renren.android.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

public class SSO_BaseActivity extends Activity {
	protected LinearLayout baseLayoutRoot;
	protected SSO_BaseTitleLayout titleLayout;
	protected boolean isExpand;
	protected LayoutInflater mInflater;
	
	public static final int TO_LOGIN = 1;
	public static final int TO_SWITCHOVER = 2;
	protected MenuInflater inflater;
	/**
	 * Static and non-final, so one value is shared by every instance; only its default of 80 is
	 * set here.
	 */
	public static int button_width=80;
	private ArrayList<String> buttonTexts = new ArrayList<String>();
	private ArrayList<Integer> btnSelectBgIds = new ArrayList<Integer>();
	private ArrayList<Integer> btnDefaultBgIds = new ArrayList<Integer>();
	private ArrayList<SSO_BaseScreen> screenArray = new ArrayList<SSO_BaseScreen>();
	
	/**
	 * Filled only by setContent(SSO_BaseScreen), always as a one-element array, and nulled in
	 * onDestroy.
	 */
	private SSO_BaseScreen[] screens;
	protected LinearLayout root = null;
	private ViewFlipper fliper;
	/**
	 * Not assigned anywhere in this class, so it keeps its default of 0. As a result
	 * getSelectedScreen returns screens[0] and the menu hooks always receive 0.
	 */
	private int selectedIndex;
	protected ProgressDialog mDialog;
	/**
     * Title right button
     */
	protected Button rightButton;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.renren_base_layout, null);
		setContentView(root);
		
		// The global toast is created once with the application context, so it does not keep this
		// activity alive after it finishes.
		if (Variables.gToast == null) {
			Variables.gToast = Toast.makeText(getApplicationContext(), "",Toast.LENGTH_LONG);
		}
		
		// Runs after setContentView because initView looks up renren_base_layout_root inside the
		// inflated root.
		initView();
	}
	
	private void initView() {
		inflater = getMenuInflater();
		
		baseLayoutRoot = (LinearLayout) findViewById(R.id.renren_base_layout_root);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.loading));
		
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Weight 1 lets the flipper take whatever height is left in baseLayoutRoot.
		layoutParams.weight = 1;
		
		fliper = new ViewFlipper(this);// this is a container
		baseLayoutRoot.addView(fliper, layoutParams);
		
		LinearLayout.LayoutParams param;
		param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.BOTTOM;
		onConfigurationChanged(getResources().getConfiguration());
	}
	
	public void removeBaseTitleLayout() {
		// titleLayout is only created by setContent(View, true), so that call must come first.
		baseLayoutRoot.removeView(titleLayout.getView());
	}
	
	public void dispatchAction(int action, Bundle bundle) {

		// Screens are only registered through setContent(SSO_BaseScreen); before that, actions are
		// silently dropped.
		if (screens == null) {
			return;
		}
		for (SSO_BaseScreen screen : screens) {
			screen.dispatchAction(action, bundle);
		}
	}
	
	/**
	 * set title layout visibile
	 * @param visibile
	 */
	public void setTitleLayoutVisibile(boolean visibile){
		if (visibile) {
			titleLayout.getView().setVisibility(View.VISIBLE);
		} else {
			// GONE removes the title from layout, so the weighted content below grows into its
			// height. This also requires titleLayout to exist.
			titleLayout.getView().setVisibility(View.GONE);
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int orientation = getResources().getConfiguration().orientation;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	public void setDefaultScreen(int screenIndex) {
		// Only indexes below screens.length fire that screen's OnShowListener, the same callback
		// setContent(SSO_BaseScreen) fires when it attaches a screen.
		if (screens != null && screens.length > screenIndex) {
			SSO_BaseScreen baseScreen = screens[screenIndex];
			SSO_BaseScreen.OnShowListener listener = baseScreen.getOnShowListener();
			if (listener != null) {
				listener.onShow();
			}
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu runs before each display of the menu; clearing first stops items
		// from earlier createMenu calls from piling up.
		menu.clear();
		createMenu(selectedIndex, menu);
		return super.onPrepareOptionsMenu(menu);
	}
//////////////////Option Menu///////////////////////////////////////////////////////////////
	public boolean onOptionsItemSelected(MenuItem item) {
		optionsMenu(selectedIndex, item);
		return super.onOptionsItemSelected(item);
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public SSO_BaseScreen getSelectedScreen() {
		int currentIndex = getSelectedIndex();
		if (screens != null && currentIndex < screens.length) {
			return screens[currentIndex];
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		for (SSO_BaseScreen baseScreen : screenArray) {
		}
		// The base activity tears down its views and screen references before super.onDestroy.
		// root and baseLayoutRoot are expected to be non-null here because onCreate sets them.
		screenArray.clear();
		screenArray = null;
		screenArray = null;
		screens = null;
		mInflater = null;
		root.removeAllViews();
		root = null;
		baseLayoutRoot.removeAllViews();
		baseLayoutRoot = null;
		fliper.removeAllViews();
		fliper = null;
	
		super.onDestroy();
	}
	
	/**
	 * Hook called with selectedIndex each time the menu is prepared; the base adds no items.
	 */
	protected void createMenu(int menuIndex, Menu menu) {
	}
	
	/**
	 * Hook called with selectedIndex for each selected item, before the default handling runs.
	 */
	protected void optionsMenu(int optionIndex, MenuItem item) {
	}
	
	/**
	 * Empty hook; nothing in this class calls it.
	 */
	protected void indexChanged(int newIndex) {
	}
	
	protected void initTabs() {
	}
	

	private void initTitleBar() {	
		// The title's right button closes the activity. setContent calls this right after creating
		// a new titleLayout.
		titleLayout.setTitleRightButtonListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				SSO_BaseActivity.this.finish();
			}
		});
	}
	public ViewGroup getTitleView() {
		if (titleLayout != null) {
			return titleLayout.getView();
		}
		return null;
	}
	
	protected int getHeight(){
		// The title height is 45dp in portrait and 38dp in landscape. At a display density of 2.0
		// that is 90 or 76 pixels; the cast truncates any fraction.
		int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics()));
		}
		return height;
	}
	
	protected void setContent(View contentView) {
		// Shorthand that always adds a title bar above the view.
		setContent(contentView, true);
	}
	
	protected void setContent(SSO_BaseScreen baseScreen){
		// A null screen is ignored, leaving the current content in place.
		if(baseScreen == null){
			return;
		}
		// This also removes the flipper from initView and any title bar, so the screen's own view
		// fills baseLayoutRoot.
		baseLayoutRoot.removeAllViews();
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.weight = 1;
		baseLayoutRoot.addView(baseScreen.getScreenView(), params);
		
		// Replaces any earlier screens, so dispatchAction and getSelectedScreen see only this
		// screen.
		screens = new SSO_BaseScreen[1];
		screens[0] = baseScreen;
		if (baseScreen.getOnShowListener() != null) {
			baseScreen.getOnShowListener().onShow();
		}
		onConfigurationChanged(getResources().getConfiguration());
	}
	
	protected void setContent(View contentView, boolean isWithTitle) {
		// Removes the flipper and any earlier title, so repeated calls do not stack views.
		baseLayoutRoot.removeAllViews();
		if (isWithTitle) {
			// A fresh title is built on every call, so titleLayout always refers to the one now
			// shown.
			titleLayout = new SSO_BaseTitleLayout(this);
			initTitleBar();
			LinearLayout.LayoutParams layoutParams;
			// Weight 0 keeps the title at the fixed getHeight value, while the content's weight 1
			// fills the rest.
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, getHeight(), 0);
			baseLayoutRoot.addView(titleLayout.getView(), layoutParams);
		}
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.weight = 1;
		baseLayoutRoot.addView(contentView, layoutParams);
	}
	
    public void addThreeToolBar() {
	}
	
}
