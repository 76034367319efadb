/*
 * Runs a bottom-anchored, full-width action sheet whose single layout holds three panels: update,
 * delete confirmation and clear location. Each show method calls show() and then makes exactly one
 * panel visible. Update-panel taps go to a SchoolUpdateDialogCallBack, while delete and
 * clear-location taps go to a SchoolDeleteDialogCallBack; the latest show call overwrites the
 * stored callback. Views are looked up in initView during onCreate, which Dialog runs on the first
 * show(), so the show methods call show() before touching views. A type of "2", or a call to
 * showJobUpdate, relabels the buttons for a job.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class SchoolUpdateDialog extends Dialog {


    /**
     * The update-panel listeners read this without a null check; it is set by the three-argument
     * constructor, showSchoolUpdate or showJobUpdate.
     */
    SchoolUpdateDialogCallBack schoolUpdateDialogCallBack;
    /**
     * The delete and clear-location listeners read this and skip the call when it is null.
     */
    SchoolDeleteDialogCallBack schoolDeleteDialogCallBack;
    /**
     * Only "2" has an effect: initView then relabels the update and delete buttons for a job. It
     * is read once, in onCreate.
     */
    String type;
    TextView tv_update_school;
    TextView tv_delete_school;
    LinearLayout ll_update_school_a;
    LinearLayout ll_delete_school_a;
    LinearLayout ll_clear_location_a;


    public SchoolUpdateDialog(Context context) {
        // The one-argument and type constructors fix the style to FreshNewsBottomDialog, while the
        // three-argument constructor takes any theme.
        super(context, R.style.FreshNewsBottomDialog);
    }

    public SchoolUpdateDialog(Context context, String type) {
        super(context, R.style.FreshNewsBottomDialog);
        this.type = type;
    }


    public SchoolUpdateDialog(Context context, int theme, SchoolUpdateDialogCallBack callback) {
        super(context, theme);
        this.schoolUpdateDialogCallBack = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.school_update_dialog);
        setCanceledOnTouchOutside(false);
        // Reading the window attributes and writing them back anchors the sheet at the bottom, at
        // full width and only as tall as its content; the step is skipped if getWindow returns
        // null.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        initView();


    }

    /**
     * A liveStatus of 1 labels the update button "查看学校", and any other value, for example 0,
     * labels it "编辑学校". Any exception thrown here is printed and swallowed, so the caller gets no
     * signal.
     */
    public void showSchoolUpdate(int liveStatus, SchoolUpdateDialogCallBack schoolUpdateDialogCallBack) {
        try {
            this.schoolUpdateDialogCallBack = schoolUpdateDialogCallBack;
            show();
            if (liveStatus == 1) {
                if (tv_update_school != null) {
                    tv_update_school.setText("查看学校");
                }
            } else {
                if (tv_update_school != null) {
                    tv_update_school.setText("编辑学校");
                }
            }

            // Every show method sets all three panels, because the same instance may be reused and
            // an earlier call may have left another panel visible.
            ll_update_school_a.setVisibility(View.VISIBLE);
            ll_delete_school_a.setVisibility(View.GONE);
            ll_clear_location_a.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the delete callback and shows only the delete panel; the body is the same as
     * showConfirmDelete.
     */
    public void showSchoolDelete(SchoolDeleteDialogCallBack schoolDeleteDialogCallBack) {
        try {
            this.schoolDeleteDialogCallBack = schoolDeleteDialogCallBack;
            show();
            ll_update_school_a.setVisibility(View.GONE);
            ll_delete_school_a.setVisibility(View.VISIBLE);
            ll_clear_location_a.setVisibility(View.GONE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like the int variant, but the caller chooses the update button's label.
     */
    public void showSchoolUpdate(String htitle, SchoolUpdateDialogCallBack schoolUpdateDialogCallBack) {

        try {
            this.schoolUpdateDialogCallBack = schoolUpdateDialogCallBack;
            // show() comes before the setText call, so the title applies even on the first
            // display.
            show();
            if (tv_update_school != null) {
                tv_update_school.setText(htitle);
            }
            ll_update_school_a.setVisibility(View.VISIBLE);
            ll_delete_school_a.setVisibility(View.GONE);
            ll_clear_location_a.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Relabels both buttons for a job. The labels stay on the instance, so a later
     * showSchoolUpdate changes only the update label and leaves "删除工作" on the delete button.
     */
    public void showJobUpdate(SchoolUpdateDialogCallBack schoolUpdateDialogCallBack) {


        try {
            this.schoolUpdateDialogCallBack = schoolUpdateDialogCallBack;
            show();
            if (tv_update_school != null) {
                tv_update_school.setText("编辑工作");
            }
            if (tv_delete_school != null) {
                tv_delete_school.setText("删除工作");
            }
            ll_update_school_a.setVisibility(View.VISIBLE);
            ll_delete_school_a.setVisibility(View.GONE);
            ll_clear_location_a.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void showConfirmDelete(SchoolDeleteDialogCallBack schoolUpdateDialogCallBack) {
        try {

            this.schoolDeleteDialogCallBack = schoolUpdateDialogCallBack;

            show();
            ll_update_school_a.setVisibility(View.GONE);
            ll_delete_school_a.setVisibility(View.VISIBLE);
            ll_clear_location_a.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The clear-location panel's buttons also report through the delete callback, so one interface
     * serves both the delete and clear-location panels.
     */
    public void showClearLocation(SchoolDeleteDialogCallBack schoolUpdateDialogCallBack) {
        try {
            this.schoolDeleteDialogCallBack = schoolUpdateDialogCallBack;

            show();
            ll_update_school_a.setVisibility(View.GONE);
            ll_delete_school_a.setVisibility(View.GONE);
            ll_clear_location_a.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onCreate after setContentView, which must come first so that findViewById finds
     * the layout's views.
     */
    public void initView() {
        tv_update_school = findViewById(R.id.tv_update_school);
        tv_delete_school = findViewById(R.id.tv_delete_school);
        ll_update_school_a = findViewById(R.id.ll_update_school_a);
        ll_delete_school_a = findViewById(R.id.ll_delete_school_a);
        ll_clear_location_a = findViewById(R.id.ll_clear_location_a);


        // The clear-location and delete panels each have their own confirm and quit buttons, but
        // both pairs call the same delete and cannel methods. The callback can tell the panels
        // apart only if the caller tracks which show method it used.
        findViewById(R.id.tv_delete_clear_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (schoolDeleteDialogCallBack != null) {
                            schoolDeleteDialogCallBack.delete();
                        }
                    }
                }
        );

        findViewById(R.id.tv_delete_clear_location_quit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (schoolDeleteDialogCallBack != null) {
                            schoolDeleteDialogCallBack.cannel();
                        }
                    }
                }
        );

        findViewById(R.id.tv_delete_d_school).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (schoolDeleteDialogCallBack != null) {
                            schoolDeleteDialogCallBack.delete();
                        }
                    }
                }
        );

        findViewById(R.id.tv_delete_school_d_quit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (schoolDeleteDialogCallBack != null) {
                            schoolDeleteDialogCallBack.cannel();
                        }
                    }
                });


        // The update-panel buttons map to update, delete and cannel on whichever update callback a
        // constructor or show method stored most recently.
        tv_update_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolUpdateDialogCallBack.update();
            }
        });

        tv_delete_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolUpdateDialogCallBack.delete();
            }
        });


        findViewById(R.id.tv_update_school_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolUpdateDialogCallBack.cannel();
            }
        });


        // This runs once, after the listeners are attached, so a type of "2" sets job labels for
        // the first display; later show calls can overwrite the update label.
        if (type != null && type.equals("2")) {
            tv_update_school.setText("编辑工作");
            tv_delete_school.setText("删除工作");
        }

    }


    /**
     * Implemented by callers of showSchoolDelete, showConfirmDelete and showClearLocation; delete
     * fires on either panel's confirm button and cannel on its quit button.
     */
    public interface SchoolDeleteDialogCallBack {
        void delete();

        void cannel();

    }

    /**
     * Implemented by callers of the update-panel show methods; its delete is separate from the
     * delete interface's and is reached only through tv_delete_school.
     */
    public interface SchoolUpdateDialogCallBack {
        void update();

        void delete();

        void cannel();

    }

}
