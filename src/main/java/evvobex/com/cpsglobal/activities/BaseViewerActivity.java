/*
 * Hosts a paged book reader: a ViewPager, whose adapter comes from the subclass, shows one page
 * per item, and the pager runs in reverse so that page N of T pages sits at position T − N.
 * onCreate wires up the views, the floating action buttons and the help dialog. Each onResume lets
 * the subclass set up its viewer, reloads the Book from the launching intent and the page count
 * from DatabaseHelper, then moves the pager to currentPage. currentPage is the shared state:
 * dialogs, onNewIntent and page swipes write it, while share, favourite, the settings sheet and
 * closing the book read it. Font, size and theme choices are stored through Tools and then applied
 * by reloading the current page and its two neighbours in their WebViews.
 */
package evvobex.com.cpsglobal.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.BookSectionsAdapter;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Book;
import evvobex.com.cpsglobal.models.BookContent;
import evvobex.com.cpsglobal.utils.Constants;
import evvobex.com.cpsglobal.utils.Tools;
import evvobex.com.cpsglobal.utils.UrduTextView;
import evvobex.com.cpsglobal.utils.ViewAnimation;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * One-based page number shown to the reader; -1 means no page has been chosen yet, and
     * openBook then replaces it with the stored position from the database.
     */
    protected int currentPage = -1;
    protected ViewPager viewPager;
    /**
     * Page count read from the database in openBook; every page-to-position conversion and every
     * range check in the dialogs depends on it.
     */
    protected int totalPages;

    protected TextView page_num;
    protected TextView title;
    ImageView goto_id;
    protected TextView book_name;
    protected DatabaseHelper dbHelper;
    /**
     * Pager views stored by key; this class only creates it and reads it in getViewAtPosition.
     */
    protected SparseArray instantiatedViewsSparsedArray;
    private Bundle localState = null;
    protected Book book;
    /**
     * Back-press state: 0 means idle, 1 means one press is waiting inside the 500 ms window, and 2
     * means the second press has closed the book, which keeps the pending runnable from showing
     * its toast.
     */
    protected int doubleBackToExitPressedOnce = 0;

    /**
     * Text of the selected page, kept by onPageSelected so that the share and favourite buttons
     * need no database lookup of their own.
     */
    protected String current_page_content = "";
    protected String current_page_title = "";
    /**
     * WebViews looked up by page number, as the reload calls pass currentPage and currentPage ± 1
     * as keys.
     */
    HashMap<Integer, WebView> listWebView = new HashMap<>();

    /**
     * Returns the stored view for the position if there is one, and otherwise falls back to the
     * entry stored under the key currentPage.
     */
    public View getViewAtPosition(int position) {
        if (instantiatedViewsSparsedArray.get(position) != null) {
            return (View) instantiatedViewsSparsedArray.get(position);
        }

        return (View) instantiatedViewsSparsedArray.get(currentPage);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before any findViewById below, and the pager gets its adapter
        // from the subclass's getAdapter() before any page is selected.
        setContentView(R.layout.activity_book_viewer);
        instantiatedViewsSparsedArray = new SparseArray();
        viewPager = findViewById(R.id.pager_book);
        PagerAdapter pagerAdapter = getAdapter();
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(this);
        goto_id = findViewById(R.id.goto_id);
        page_num = findViewById(R.id.page_num);
        // Reads the requested page from the intent; -1 when none was passed, so that openBook
        // falls back to the saved position.
        currentPage = getIntent().getIntExtra("page_number", -1);
        dbHelper = new DatabaseHelper(this);
        title = findViewById(R.id.title);
        book_name = findViewById(R.id.book_name);
        updatePage();
        // Shows the help image until its close button has stored SHOW_IMAGE_HELP = 1 under
        // COUNT_PREF.
        SharedPreferences prefs = getSharedPreferences("COUNT_PREF", MODE_PRIVATE);
        if (prefs.getInt("SHOW_IMAGE_HELP", 0) == 0) {
            showDialogHelp();
        }

        // The three mini buttons start hidden and are shown or hidden together by the main fab.
        final FloatingActionButton fab_share = findViewById(R.id.fab_share);
        final FloatingActionButton fab_fav = findViewById(R.id.fab_fav);
        final FloatingActionButton fab_settings = findViewById(R.id.fab_settings);
        ViewAnimation.initShowOut(fab_share);
        ViewAnimation.initShowOut(fab_fav);
        ViewAnimation.initShowOut(fab_settings);
        FloatingActionButton fab = findViewById(R.id.fab_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rotate takes the value that rotateFab returns for the toggled state; when it is
                // true the three mini buttons are shown, and otherwise they are hidden again.
                rotate = ViewAnimation.rotateFab(view, !rotate);
                if (rotate) {
                    ViewAnimation.showIn(fab_share);
                    ViewAnimation.showIn(fab_fav);
                    ViewAnimation.showIn(fab_settings);
                } else {
                    ViewAnimation.showOut(fab_share);
                    ViewAnimation.showOut(fab_fav);
                    ViewAnimation.showOut(fab_settings);
                }
            }
        });

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String page_title = current_page_title;
                String content = current_page_content;
                String book = BaseViewerActivity.this.book.getName();
                String author = BaseViewerActivity.this.book.getAuthor_name();
                String package_name = getPackageName();
                // Builds the shared text from the cached title and content of the selected page,
                // the book name and author, and a store link built from this app's package name.
                String msg = page_title + "\n\n" + content + "" + "\n\nBook: " + book + "\nBy " + author + "" + "\nShared from Google App \"Success Secrets\"" + "\nhttp://play.google.com/store/apps/details?id=" + package_name;
                Tools.sharePageContent(BaseViewerActivity.this, msg);
            }
        });
        fab_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetSettingDialog();
            }
        });

        // The favourite listener is only attached from API 19 on, so on older devices tapping the
        // button does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fab_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the book id with currentPage and a label made of the page title
                    // followed by the book name in parentheses.
                    dbHelper.addFavBook(book.getCpsb_id(), currentPage, current_page_title + " ( " + book.getName() + " ) ");
                    Toast.makeText(BaseViewerActivity.this, "Favorite Topic Added!", Toast.LENGTH_LONG).show();
                }
            });
        }

        goto_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGotoPageDialog();
            }
        });
        // The activity's own bottom sheet behavior; the settings dialog collapses it if it is
        // expanded before the dialog is shown.
        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
    }

    // BottomSheetDialog
    private BottomSheetBehavior mBehavior;
    private View bottom_sheet;
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Builds and shows the settings sheet. Each control first stores its value through Tools and
     * then reloads the current page and its neighbours, so the change shows at once on the pages
     * the pager keeps ready.
     */
    private void showBottomSheetSettingDialog() {
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // A fresh layout is inflated on every call, so each opening gets new listeners and values
        // read again from the stored settings.
        View view = getLayoutInflater().inflate(R.layout.book_setting, null);

        view.findViewById(R.id.roboto_font).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the font is stored, the current page is reloaded. The previous page is
                // reloaded only when its number is at least 1, and the next page only when it is
                // at most totalPages. With totalPages = 50 and currentPage = 50, pages 50 and 49
                // are reloaded.
                Tools.setFont(BaseViewerActivity.this, "roboto.regular.ttf");

                Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage, book.getCpsb_id(), listWebView.get(currentPage), book.getLanguage());
                if (currentPage - 1 > 0) //for adjacent items
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage - 1, book.getCpsb_id(), listWebView.get(currentPage - 1), book.getLanguage());
                if (currentPage + 1 <= totalPages)
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage + 1, book.getCpsb_id(), listWebView.get(currentPage + 1), book.getLanguage());
            }
        });

        // Urdu books hide the font picker, since their text gets the Urdu font elsewhere in this
        // class.
        if (book.getLanguage().equalsIgnoreCase("Urdu")) view.findViewById(R.id.font_view).setVisibility(View.GONE);

        view.findViewById(R.id.opensans_font).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tools.setFont(BaseViewerActivity.this, "open-sans.regular.ttf");
                Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage, book.getCpsb_id(), listWebView.get(currentPage), book.getLanguage());

                if (currentPage - 1 > 0) //for adjacent items
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage - 1, book.getCpsb_id(), listWebView.get(currentPage - 1), book.getLanguage());
                if (currentPage + 1 <= totalPages)
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage + 1, book.getCpsb_id(), listWebView.get(currentPage + 1), book.getLanguage());
            }
        });
        view.findViewById(R.id.calibri_font).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tools.setFont(BaseViewerActivity.this, "Calibri.ttf");
                Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage, book.getCpsb_id(), listWebView.get(currentPage), book.getLanguage());

                if (currentPage - 1 > 0) //for adjacent items
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage - 1, book.getCpsb_id(), listWebView.get(currentPage - 1), book.getLanguage());
                if (currentPage + 1 <= totalPages)
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage + 1, book.getCpsb_id(), listWebView.get(currentPage + 1), book.getLanguage());
            }
        });
        view.findViewById(R.id.segoe_font).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tools.setFont(BaseViewerActivity.this, "segoe-ui.ttf");
                Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage, book.getCpsb_id(), listWebView.get(currentPage), book.getLanguage());

                if (currentPage - 1 > 0) //for adjacent items
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage - 1, book.getCpsb_id(), listWebView.get(currentPage - 1), book.getLanguage());
                if (currentPage + 1 <= totalPages)
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage + 1, book.getCpsb_id(), listWebView.get(currentPage + 1), book.getLanguage());
            }
        });

        // The label and the seek bar both start from the stored text size, so the sheet opens
        // showing the value already in use.
        final TextView textViewProgress = view.findViewById(R.id.tv_red);
        textViewProgress.setText(String.valueOf(Tools.getSize(BaseViewerActivity.this)));
        final AppCompatSeekBar seekbarSize = view.findViewById(R.id.seekbar_red);
        seekbarSize.setProgress((Tools.getSize(BaseViewerActivity.this)));
        seekbarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every progress step while dragging, so each step stores the size and
                // reloads up to three pages before the label is updated with the stored value.
                Tools.setSize(BaseViewerActivity.this, progress);
                Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage, book.getCpsb_id(), listWebView.get(currentPage), book.getLanguage());

                if (currentPage - 1 > 0) //for adjacent items
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage - 1, book.getCpsb_id(), listWebView.get(currentPage - 1), book.getLanguage());
                if (currentPage + 1 <= totalPages)
                    Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage + 1, book.getCpsb_id(), listWebView.get(currentPage + 1), book.getLanguage());
                textViewProgress.setText(String.valueOf(Tools.getSize(BaseViewerActivity.this)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The radio button is checked before the change listener is attached, so this first
        // selection does not reload any pages; any stored theme other than sepia or dark is shown
        // as light.
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        if (Tools.getTheme(this).equalsIgnoreCase("sepia")) {
            ((RadioButton) view.findViewById(R.id.sepia)).setChecked(true);
        } else if (Tools.getTheme(this).equalsIgnoreCase("dark")) {
            ((RadioButton) view.findViewById(R.id.dark)).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.light)).setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                switch (checkedId) {
                    // All three cases run the same steps: store the theme name, then reload the
                    // current page and its in-range neighbours.
                    case R.id.sepia:
                        Tools.setTheme(BaseViewerActivity.this, "sepia");
                        Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage, book.getCpsb_id(), listWebView.get(currentPage), book.getLanguage());
                        if (currentPage - 1 > 0) //for adjacent items
                            Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage - 1, book.getCpsb_id(), listWebView.get(currentPage - 1), book.getLanguage());
                        if (currentPage + 1 <= totalPages)
                            Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage + 1, book.getCpsb_id(), listWebView.get(currentPage + 1), book.getLanguage());
                        break;
                    case R.id.dark:
                        Tools.setTheme(BaseViewerActivity.this, "dark");
                        Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage, book.getCpsb_id(), listWebView.get(currentPage), book.getLanguage());
                        if (currentPage - 1 > 0) //for adjacent items
                            Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage - 1, book.getCpsb_id(), listWebView.get(currentPage - 1), book.getLanguage());
                        if (currentPage + 1 <= totalPages)
                            Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage + 1, book.getCpsb_id(), listWebView.get(currentPage + 1), book.getLanguage());
                        break;
                    case R.id.light:
                        Tools.setTheme(BaseViewerActivity.this, "light");
                        Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage, book.getCpsb_id(), listWebView.get(currentPage), book.getLanguage());
                        if (currentPage - 1 > 0) //for adjacent items
                            Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage - 1, book.getCpsb_id(), listWebView.get(currentPage - 1), book.getLanguage());
                        if (currentPage + 1 <= totalPages)
                            Tools.loadPage(BaseViewerActivity.this, dbHelper, currentPage + 1, book.getCpsb_id(), listWebView.get(currentPage + 1), book.getLanguage());
                        break;
                }
            }
        });


        // The Finish button is the sheet's own way to close; a swipe or outside tap is handled by
        // BottomSheetDialog itself.
        view.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() removes the sheet's window and runs the dismiss listener below.
                BaseViewerActivity.this.mBottomSheetDialog.dismiss();
            }
        });
        // A new dialog is made on each call, and the field holds it until its dismiss listener
        // clears it to null.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The inflated view's parent is the sheet container that the dialog creates; making its
        // background transparent lets the layout's own background show.
        View parentView = (View) view.getParent();
        parentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        // The listener is attached after show(); it clears the field so that a dismissed dialog is
        // not kept.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseViewerActivity.this.mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Supplies the adapter set on the pager in onCreate; it must agree with the reverse mapping in
     * getPageFromPosition and getPositionFromPage.
     */
    public abstract PagerAdapter getAdapter();

    /**
     * Asks for a page number in a plain AlertDialog with a numeric field prefilled with
     * currentPage. Only values from 1 to totalPages move the pager; with totalPages = 120,
     * entering 0 or 121 shows a toast, and an empty field fails parseInt and shows the same toast.
     */
    protected void setUserPage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enter Page Number [1-" + totalPages + "]");
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText("" + currentPage);
        builder.setView(editText);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    int page_number = Integer.parseInt(editText.getText().toString());
                    if (page_number > 0 && page_number <= totalPages) {
                        currentPage = page_number;
                        updatePage();
                    } else {
                        Toast.makeText(BaseViewerActivity.this, "Wrong Page Number", Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(BaseViewerActivity.this, "Wrong Page Number", Toast.LENGTH_LONG).show();
                }

            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // The dialog is built before show() so that a show listener can be attached; the listener
        // attached here has an empty body.
        final AlertDialog alertDialog = builder.create();


        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the go-to dialog, which offers two routes: tapping a section from the database jumps
     * to that section's page, or a typed number is checked against 1..totalPages. The dialog
     * closes only after a valid jump, so a wrong number leaves it open with a toast.
     */
    private void showGotoPageDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_goto_page);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The layout params are copied from the dialog's window, so only the width and height
        // change to wrap content; they are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((TextView) dialog.findViewById(R.id.page_heading)).setText("Enter Page Number [1-" + totalPages + "]");
        final EditText page_number_et = dialog.findViewById(R.id.page_number);

        RecyclerView rv = dialog.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
        //adapter
        ArrayList<BookContent> bookContent = dbHelper.getBookSections(Integer.toString(book.getCpsb_id()));
        // The section list is read from the database each time the dialog opens, using the book id
        // as a string.
        BookSectionsAdapter adapter = new BookSectionsAdapter(this, bookContent);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BookSectionsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BookContent obj, int position) {
                // Takes the page number stored in the section and moves the pager there before
                // closing the dialog.
                currentPage = obj.getPage_number();
                updatePage();
                dialog.dismiss();
            }
        });

        TextView bt_go = dialog.findViewById(R.id.bt_getcode);
        bt_go.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // An empty field or non-numeric text throws NumberFormatException and gets the
                    // same toast as an out-of-range number.
                    int page_number = Integer.parseInt(page_number_et.getText().toString());
                    if (page_number > 0) {
                        if (page_number <= totalPages) {
                            currentPage = page_number;
                            updatePage();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(BaseViewerActivity.this, "Wrong Page Number", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(BaseViewerActivity.this, "Wrong Page Number", Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(BaseViewerActivity.this, "Wrong Page Number", Toast.LENGTH_LONG).show();
                }
            }
        });

        ImageButton bt_close = dialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        // Runs on first start and on every return: the subclass first sets up its viewer, then
        // openBook loads the book and page count, and only then does updatePage use totalPages to
        // place the pager.
        super.onResume();
        initViewer();
        openBook(getIntent(), localState);
        updatePage();
    }

    /**
     * Maps a pager position to a page. With totalPages = 10, position 0 is page 10 and position 9
     * is page 1.
     */
    protected int getPageFromPosition(int position) {
        return (totalPages - position);
    }

    /**
     * The inverse of getPageFromPosition; with totalPages = 10, page 3 is at position 7.
     */
    protected int getPositionFromPage(int page) {
        return (totalPages - page);
    }

    /**
     * Moves the pager to currentPage. The adapter is notified first so that it reflects the
     * current page count before setCurrentItem, and any exception from the move shows a toast
     * instead of ending the activity.
     */
    protected void updatePage() {
        if (viewPager.getAdapter() != null) {
            int position = getPositionFromPage(currentPage);
            viewPager.getAdapter().notifyDataSetChanged();
            try {
                viewPager.setCurrentItem(position);
            } catch (Exception e) {
                Toast.makeText(BaseViewerActivity.this, "error", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that the next openBook() in onResume() reads the
        // book from this intent, at its page or else at the book's stored position.
        setIntent(intent);
        // -1 again means that openBook takes the stored position when the new intent carries no
        // page.
        currentPage = intent.getIntExtra("page_number", -1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Loads the selected page's row from the database, using the page number derived from the
        // position; with totalPages = 10, position 3 reads page 7.
        BookContent current_page = dbHelper.getBookPageData(getPageFromPosition(position), Integer.toString(book.getCpsb_id()));
        current_page_content = current_page.getContent();
        current_page_title = current_page.getTitle();
        title.setText(current_page.getTitle());
        // The title, the content cache and the page label are all updated from the same row so
        // that they stay in step.
        page_num.setText("" + getPageFromPosition(position));
        if (book.getLanguage().equalsIgnoreCase("Urdu")) {
            title.setTypeface(UrduTextView.getUrduFont(this));
            book_name.setTypeface(UrduTextView.getUrduFont(this));
        }
        // currentPage is updated last, after the reverse mapping, so a swipe keeps it in step for
        // share, favourite, the settings reloads and closeBook.
        currentPage = getPageFromPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Stores the book id with the page being read through addRecentBook.
     */
    private void closeBook() {
        dbHelper.addRecentBook(book.getCpsb_id(), currentPage);
    }

    @Override
    public void onBackPressed() {
        // A second press while the state is still 1 leaves the activity and saves the current
        // page; setting the state to 2 stops the pending runnable from showing its toast.
        if (this.doubleBackToExitPressedOnce == 1) {
            super.onBackPressed();
            closeBook();
            this.doubleBackToExitPressedOnce = 2;
            return;
        }

        // The first press only arms the window; the book stays open.
        this.doubleBackToExitPressedOnce = 1;

        // After 500 ms the toast appears only if no second press came, and the state goes back to
        // 0 in every case, so two presses more than 500 ms apart each count as a first press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (BaseViewerActivity.this.doubleBackToExitPressedOnce == 1)
                    Toast.makeText(BaseViewerActivity.this, "Press Two Times back button to Close the Book!", Toast.LENGTH_LONG).show();
                BaseViewerActivity.this.doubleBackToExitPressedOnce = 0;

            }
        }, 500);


    }


    /**
     * Reads the Book from the intent under Constants.BOOK and the page count from the database.
     * currentPage is only replaced by the stored position when it is still -1, so a page set by
     * the intent, a dialog or a swipe is kept across resumes.
     */
    protected void openBook(Intent intent, Bundle savedInstanceState) {
        book = (Book) intent.getSerializableExtra(Constants.BOOK);
        book_name.setText(book.getName());
        // totalPages is reread on each resume, so the range checks and the position mapping use
        // the database's current count.
        totalPages = dbHelper.getPageCount(book.getCpsb_id());
        if (currentPage == -1) {
            currentPage = dbHelper.getBookPosition(book.getCpsb_id());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keeps the restored bundle so that onResume can pass it to openBook.
        this.localState = savedInstanceState;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Whether the mini buttons are shown; it is flipped by the main fab's click handler.
     */
    private boolean rotate = false;

    /**
     * Shows the help image in a dialog that cannot be cancelled, so only its close button
     * dismisses it.
     */
    private void showDialogHelp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.book_help_image);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageButton bt_close = dialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Storing 1 here is what makes the check in onCreate skip this dialog on later
                // launches.
                SharedPreferences.Editor editor = getSharedPreferences("COUNT_PREF", MODE_PRIVATE).edit();
                editor.putInt("SHOW_IMAGE_HELP", 1);
                editor.apply();
                editor.commit();
                dialog.dismiss();
            }
        });
        dialog.show();
        // The size change is applied after show(), as in the go-to dialog.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Called at the start of every onResume, before openBook, so it runs before book and
     * totalPages are set for that resume.
     */
    protected abstract void initViewer();

}
