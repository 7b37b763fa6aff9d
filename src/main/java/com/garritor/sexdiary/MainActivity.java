/*
 * Runs the app's main screen: three tabs in a ViewPager, each built by PlaceholderFragment. Tab 0
 * shows a grid of boy records loaded from the database, tab 1 a month calendar, and tab 2 a report
 * with a chosen date period and a bar graph. Static fields hold the calendar month and the report
 * period, so the static dialog methods, the fragment code and the lifecycle callbacks all share
 * the same values. These values are also written to the saved-state Bundle and read back in
 * onCreate. placeFab rebinds the floating button to the dialog for the current tab. Each tab view
 * is tagged "container for section N" so the activity can find it with findViewWithTag, and
 * onCreate must set context before any fragment or dialog code uses it.
 */
package com.garritor.sexdiary;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.garritor.extendedcalendarview.Day;
import com.garritor.extendedcalendarview.ExtendedCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Главный Activity приложения
 */
public class MainActivity extends AppCompatActivity implements ExtendedCalendarView.OnDayClickListener
{
    /**
     * Supplies the fragment for each of the three pages; created in onCreate and set on mViewPager
     * there.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Static so that the static dialog handlers can look up tab views by their "container for
     * section N" tag without an activity reference.
     */
    private static ViewPager mViewPager;
    /**
     * Set to the activity in onCreate. Static code casts it to AppCompatActivity and to
     * ExtendedCalendarView.OnDayClickListener, so it must hold the MainActivity instance. Being
     * static, it keeps its value when an activity instance is replaced while the process lives.
     */
    private static Context context;

    //текущая вкладка
    private static Integer currentSection = null;

    //выбранные год и месяц на вкладке 1 (календарь) - для реализации возможности перехода на другой экран и
    //возвращения в приложение с сохранением текущего набора года и месяца
    private static Integer yearSelected = null;
    /**
     * Zero-based month, in the same numbering as Calendar.MONTH (0 = January), as read from and
     * written to the calendar view's Calendar.
     */
    private static Integer monthSelected = null;

    //начало выбора периода (год, месяц, день)
    private static Integer yearFrom = null;
    private static Integer monthFrom = null;
    /**
     * Day of month counted from 1, unlike the spinner positions, which start at 0.
     */
    private static Integer dayFrom = null;

    //начало выбранного периода (год, месяц, день)
    private static Integer yearSelectedFrom = null;
    /**
     * Committed start of the report period: read by placePeriodReport and generateData and saved
     * in onSaveInstanceState. Month is zero-based and day starts at 1.
     */
    private static Integer monthSelectedFrom = null;
    /**
     * Defaults to 1, so the period starts on the first day of the month.
     */
    private static Integer daySelectedFrom = null;

    //конец выбора периода (год, месяц, день)
    private static Integer yearTill = null;
    /**
     * Working end-of-period values for the period dialog, committed together with the start
     * values.
     */
    private static Integer monthTill = null;
    /**
     * Day of month counted from 1; the spinner offers 1 to 31 for every month.
     */
    private static Integer dayTill = null;

    //конец выбранного периода (год, месяц, день)
    private static Integer yearSelectedTill = null;
    /**
     * Committed end of the report period; zero-based month, just like monthSelectedFrom.
     */
    private static Integer monthSelectedTill = null;
    /**
     * Defaults to the last day of the current month via getActualMaximum.
     */
    private static Integer daySelectedTill = null;


    //день, на который произошел клик (для перехода на другой экран)
    public final static String EXTRA_DAY = "day";

    //месяц, на который произошел клик (для перехода на другой экран)
    public final static String EXTRA_MONTH = "month";

    //год, на который произошел клик (для перехода на другой экран)
    public final static String EXTRA_YEAR = "year";

    //поле шторки для перехода на другое окно
    private static FloatingActionButton fab;

    //названия месяцев на русском для окон выбора месяца и периода
    private static String[] monthNamesRu = new String[]{"Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
            "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"};

    //баннер рекламы на последней созданной вкладке
    private static AdView adView = null;

    /**
     * геттер для context
     * @return контекст
     */
    public static Context getContext()
    {
        // Returns whatever the most recent onCreate stored, or null if no activity has been
        // created yet in this process.
        return context;
    }

    /**
     * for showSelectMonthAlertDialog
     */
    private static int year;
    /**
     * Scratch year and month for the month dialog. The spinner listeners write them, and the
     * search button copies them into yearSelected and monthSelected.
     */
    private static int month;

    //поле для рекламы
    private static InterstitialAd interstitialAd;


    /**
     * Order matters here: context is set first, then the pager and tabs are wired, saved state is
     * restored, the tab is selected, and ads are set up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Log lines throughout use the class name as the tag, so the whole lifecycle can be traced
        // in logcat.
        super.onCreate(savedInstanceState);
        Log.i(getLocalClassName(), "Start onCreate");

        // Must come before any findViewById, since the toolbar, pager, tabs and fab all live in
        // activity_main.
        setContentView(R.layout.activity_main);

        //инициализируем для всехиспользуемых далее методов
        context = this;

        // The pager adapter below asks for its own manager instead of using this local.
        FragmentManager fragmentManager = getSupportFragmentManager();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so the menu from onCreateOptionsMenu appears in it.
        setSupportActionBar(toolbar);

        // Создаём адаптер, чтобы вернуть фрагмент для каждой из трёх
        // основных вкладок
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Находим ViewPager и устанавливаем для него адаптер.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter has to be set before the tab listeners are linked, so that the pager has its
        // three pages to switch between.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Linked to the pager both ways: swiping a page updates the selected tab, and tapping a
        // tab moves the pager.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        //начальная установка привязки шторки
        fab = (FloatingActionButton) findViewById(R.id.fab);

        //обработчик нажатия на вкладку
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Extends the stock listener, which still moves the pager through super. On top of that it
        // records the tab index, rebinds the fab and offers an interstitial ad on each tab change.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager)
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // The superclass call performs the actual pager switch; dropping it would leave
                // the tabs and pages out of step.
                super.onTabSelected(tab);
                // Position is 0, 1 or 2, in the same order as SectionsPagerAdapter.getItem and
                // receiveTabView.
                currentSection = tab.getPosition();

                // Uses the anonymous class as its tag rather than the activity name.
                Log.i(getClass().toString(), String.format("onTabSelected. currentSection = %d", currentSection));

                //назначение шторке нужной процедуры для нажатия
                placeFab();
//показ рекламы
                showInterstitial();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                // Kept only to pass through to the default behaviour.
                super.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // Tapping the tab that is already selected does not rebind the fab or show an ad.
                super.onTabReselected(tab);
            }
        });

        // A null Bundle means a fresh start rather than a recreation.
        Log.i(getLocalClassName(), String.format("onCreate. savedInstanceState = %s", savedInstanceState));

        // Bundle.getInt returns 0 for a missing key. onSaveInstanceState writes the period keys
        // only when they are non-null, so an absent key would come back as 0 here rather than
        // null.
        if (savedInstanceState != null)
        {
            // Always written by onSaveInstanceState, so the previous tab is restored exactly.
            currentSection = savedInstanceState.getInt("currentSection");
            Log.i(getLocalClassName(),String.format("onCreate. currentSection = %s", currentSection));

            //получение из savedInstanceState для сохранения значений выбранной даты для перехода между вкладками
            yearSelected = savedInstanceState.getInt("yearSelected");
            Log.i(getLocalClassName(),String.format("onCreate. yearSelected = %s", yearSelected));
            monthSelected = savedInstanceState.getInt("monthSelected");
            Log.i(getLocalClassName(),String.format("onCreate. monthSelected = %s", monthSelected));

            //получение из savedInstanceState для сохранения значений выбранного периода (год, месяц, день) для перехода между вкладками
            yearSelectedFrom = savedInstanceState.getInt("yearSelectedFrom");
            Log.i(getLocalClassName(),String.format("onCreate. yearSelectedFrom = %s", yearSelectedFrom));
            monthSelectedFrom = savedInstanceState.getInt("monthSelectedFrom");
            Log.i(getLocalClassName(),String.format("onCreate. monthSelectedFrom = %s", monthSelectedFrom));
            daySelectedFrom = savedInstanceState.getInt("daySelectedFrom");
            Log.i(getLocalClassName(),String.format("onCreate. daySelectedFrom = %s", daySelectedFrom));
            yearSelectedTill = savedInstanceState.getInt("yearSelectedTill");
            Log.i(getLocalClassName(),String.format("onCreate. yearSelectedTill = %s", yearSelectedTill));
            monthSelectedTill = savedInstanceState.getInt("monthSelectedTill");
            Log.i(getLocalClassName(),String.format("onCreate. monthSelectedTill = %s", monthSelectedTill));
            daySelectedTill = savedInstanceState.getInt("daySelectedTill");
            // After this block every restored field is non-null, so the init methods in the else
            // branch are not needed.
            Log.i(getLocalClassName(),String.format("onCreate. daySelectedTill = %s", daySelectedTill));
        }

        //реакция на то, получен не первый запуск или выполняется первый запуск
        if (currentSection != null)
        {
            //установка прежней вкладки
            tabLayout.getTabAt(currentSection).select();

        }
        else
        {
            //если переменная не инициализирована, то устанавливаем ее 0 - то есть беруся вкладка с нулевым содержимым
            currentSection = 0;

            // Reached when currentSection was still null, meaning there is neither saved state nor
            // a value from an earlier instance. Both init methods fill only fields that are still
            // null: the calendar gets the current month, and the period gets the whole current
            // month.
            initFieldYearMonthSelectedByCurrentDate();
            // For example, on any day in April of a non-leap year the period becomes April 1
            // through April 30.
            initFieldYearMonthDaySelectedFromTillByCurrentDate();

            //реакция на смену вкладки
            placeFab();
        }

        // By this point currentSection is never null, which placeFab and the save code rely on.
        Log.i(getLocalClassName(),String.format("onCreate. currentSection = %d", currentSection));

        //инициализация рекламы
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        //создание рекламного окна
        interstitialAd = new InterstitialAd(this);

        // The ad unit id comes from a string resource. The interstitial is not loaded here; the
        // first tab change starts the load in showInterstitial.
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

        // Logs the interstitial object so later show/load attempts can be matched to it.
        Log.i(getLocalClassName(),String.format("onCreate. interstitialAd = %s", interstitialAd));

        //определение реакции на события связанные с рекламным окном
        interstitialAd.setAdListener(new AdListener()
        {
            // Nothing happens on close. The next load is started only when a later tab change
            // finds no ad loaded or loading.
            @Override
            public void onAdClosed()
            {
            }
        });

        // Closes the onCreate trace started at the top.
        Log.i(getLocalClassName(), "Finish onCreate");
    }

    /**
     * adView refers only to the banner of the most recently built tab, so only that banner is
     * paused here, and likewise resumed and destroyed below.
     */
    @Override
    public void onPause()
    {
        // Stays null until some tab has run showBanner.
        if (adView != null)
        {
            // Pausing comes before super.onPause, following the usual order for ad views.
            adView.pause();
        }

        // The superclass call comes last here, the reverse of onResume.
        super.onPause();
    }

    /**
     * Returning from another screen, such as OneBoyActivity, can change the records, so tab 0
     * rebuilds its list here.
     */
    @Override
    protected void onResume()
    {
        // The superclass runs first so the views are resumed before the tabs are refreshed.
        super.onResume();
        Log.i(getLocalClassName(), "Start onResume.");

         // Always true after onCreate, since onCreate sets it to at least 0.
         if (currentSection != null)
        {
            // findViewWithTag returns null when that page's view is not created at the moment, in
            // which case the grid is rebuilt later by receiveTabView instead.
            if (currentSection == 0)
            {
                //установка нового адаптера и нового слушателя
                View tabView = mViewPager.findViewWithTag("container for section " + currentSection);
                // Logs whether the tab-0 view was found, which shows whether the grid will be
                // rebuilt here.
                Log.i(getLocalClassName(),String.format("onResume. currentSection = %d, tabView = %s", currentSection, tabView));

                // Guards the case where the page's view is not attached yet.
                if (tabView != null)
                {
                    //установка для текущей вкладки реакции на нажатие
                    replaceAdapterForRecycler(tabView);
                }
            }

            if (currentSection == 1)
            {
            }

            if (currentSection == 2)
            {
            }
        }

        // Called on every resume because selecting the already-current tab in onCreate triggers
        // only onTabReselected, which does not bind the fab.
        placeFab();

        // Same single banner that onPause paused.
        if (adView != null)
        {
            // Resumes the banner after the activity itself is resumed.
            adView.resume();
        }

        // Closes the onResume trace started above.
        Log.i(getLocalClassName(), "Finish onResume.");
    }

    /**
     * Releases the last banner before the activity goes away; banners from other tabs are not
     * tracked here.
     */
    @Override
    public void onDestroy()
    {
        // Null if no tab ever built a banner.
        if (adView != null)
        {
            // Destroys the banner before super.onDestroy tears down the views.
            adView.destroy();
        }

        // The superclass call comes last, after the banner is released.
        super.onDestroy();
    }

    /**
     * Saves the month actually displayed by the calendar, which can differ from the month dialog's
     * choice after the user navigates inside the calendar, along with the tab index and the
     * committed period.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The superclass saves view and fragment state first; the app keys are added after it.
        super.onSaveInstanceState(outState);

        // Marks the start of the save trace.
        Log.i(getLocalClassName(),"Start onSaveInstanceState()");

        //вкладка календаря
        View tabView = mViewPager.findViewWithTag("container for section 1");
        // Looks up the calendar tab's view through the tag set in
        // PlaceholderFragment.onCreateView.
        ExtendedCalendarView extendedCalendarView = (ExtendedCalendarView) tabView.findViewById(R.id.calendar);
        // getCal exposes the Calendar the view is showing; only its year and month are stored.
        Calendar cal = extendedCalendarView.getCal();

        //сохранение выбранной во вкладке календаря даты
        yearSelected = cal.get(Calendar.YEAR);
        if (yearSelected != null)
        {
            // Key names must match the getInt calls in onCreate exactly, or the restore falls back
            // to 0.
            outState.putInt("yearSelected", yearSelected);
            Log.i(getLocalClassName(), "onSaveInstanceState. yearSelected = " + yearSelected);
        }

        // Stored zero-based, just as the calendar reports it.
        monthSelected = cal.get(Calendar.MONTH);
        if (monthSelected != null)
        {
            // Read back in onCreate under the same key.
            outState.putInt("monthSelected", monthSelected);
            Log.i(getLocalClassName(), "onSaveInstanceState. monthSelected = " + monthSelected);
        }

        //сохранение текущей вкладки
        outState.putInt("currentSection", currentSection);
        // currentSection is written unconditionally, so it must be non-null here; onCreate
        // guarantees that.
        Log.i(getLocalClassName(),String.format("onSaveInstanceState. currentSection = %d", currentSection));

        //сохранение текущих значений выбранного периода (год, месяц, день)
        if (yearSelectedFrom != null)
        {
            // Each period field is written only when set, keeping the stored values consistent
            // with what the report tab shows.
            outState.putInt("yearSelectedFrom", yearSelectedFrom);
            Log.i(getLocalClassName(),String.format("onSaveInstanceState. yearSelectedFrom = %d", yearSelectedFrom));
        }

        if (monthSelectedFrom != null)
        {
            outState.putInt("monthSelectedFrom", monthSelectedFrom);
            // Zero-based month, just like the calendar fields.
            Log.i(getLocalClassName(),String.format("onSaveInstanceState. monthSelectedFrom = %d", monthSelectedFrom));
        }

        if (daySelectedFrom != null)
        {
            outState.putInt("daySelectedFrom", daySelectedFrom);
            // Day counted from 1.
            Log.i(getLocalClassName(),String.format("onSaveInstanceState. daySelectedFrom = %d", daySelectedFrom));
        }

        if (yearSelectedTill != null)
        {
            outState.putInt("yearSelectedTill", yearSelectedTill);
            // End-of-period fields follow the same pattern as the start fields.
            Log.i(getLocalClassName(),String.format("onSaveInstanceState. yearSelectedTill = %d", yearSelectedTill));
        }

        if (monthSelectedTill != null)
        {
            outState.putInt("monthSelectedTill", monthSelectedTill);
            Log.i(getLocalClassName(),String.format("onSaveInstanceState. monthSelectedTill = %d", monthSelectedTill));
        }

        if (daySelectedTill != null)
        {
            outState.putInt("daySelectedTill", daySelectedTill);
            Log.i(getLocalClassName(),String.format("onSaveInstanceState. daySelectedTill = %d", daySelectedTill));
        }

        // Marks the end of the save trace.
        Log.i(getLocalClassName(), "Finish onSaveInstanceState()");
    }

    //создание меню и наполнение его pull-down содержимым
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        Log.i(getLocalClassName(), "Start onCreateOptionsMenu");

        // Adds the items from menu_main to the toolbar; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        Log.i(getLocalClassName(), "Finish onCreateOptionsMenu");
        // true tells the framework the menu should be shown.
        return true;
    }

    //реакция на нажатие меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Marks the start of menu handling.
        Log.i(getLocalClassName(), "Start onOptionsItemSelected");

        // Matched against the two menu items handled below; any other id goes to the superclass.
        int id = item.getItemId();

        // Opens the about web page in whichever app handles ACTION_VIEW for that URI.
        if (id == R.id.action_about)
        {
            Uri uri = Uri.parse("https://www.app-maker.example/diary/");
            Intent aboutProgramm = new Intent(Intent.ACTION_VIEW, uri);
            // Starts the external viewer; this activity stays on the back stack.
            startActivity(aboutProgramm);

            // true marks the item as handled, so the superclass is not called.
            return true;
        }
        else if (id == R.id.action_policy)
        {
            // The policy page is opened the same way as the about page.
            Uri uri = Uri.parse("https://www.app-maker.example/diary/private-policy/");
            Intent privatePolicy = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(privatePolicy);

            // Handled here, so the superclass is not called.
            return true;
        }

        // Reached only for items not handled above.
        Log.i(getLocalClassName(), "Finish onOptionsItemSelected");

        // Lets the superclass handle any other item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Метод для распределения кнопки в зависимости от выбранной вкладки
     */
    private void placeFab()
    {
        //в зависимости от текущей вкладки показываем кнопку шторки с определенными возможностями
        if (currentSection == 0)
        {
            // Tab 0: the fab opens the dialog that creates a new boy record. Each branch replaces
            // the listener, the tooltip and the icon, so no setting from another tab remains.
            // currentSection must be non-null here, because comparing the Integer with an int
            // unboxes it.
            fab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Static method; it reaches the activity through the static context.
                    showCreateBoyAlertDialog();
                }
            });

            //вывод всплывающей подсказки
            //проверка версии Android, так как setTooltipText стал доступным с API = 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // setTooltipText exists only from API 26 on, so older devices show the icon
                // without a hint.
                String hint = getString(R.string.hint_add_boy);
                fab.setTooltipText(hint);
            }

            Drawable actionAdd = getResources().getDrawable(R.drawable.ic_action_add);
            // The add icon marks the fab as the create action on this tab.
            fab.setImageDrawable(actionAdd);
        }

        // Tab 1: the fab opens the month picker, which redraws the calendar.
        if (currentSection == 1)
        {
            fab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Opens the year/month dialog defined below.
                    showSelectMonthAlertDialog();
                }
            });

            //вывод всплывающей подсказки
            //проверка версии Android, так как setTooltipText стал доступным с API = 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Hint for the search action, shown only on API 26 and above.
                String hint = getString(R.string.hint_search);
                fab.setTooltipText(hint);
            }

            Drawable actionAdd = getResources().getDrawable(R.drawable.ic_action_search);
            // Search icon for the calendar tab.
            fab.setImageDrawable(actionAdd);
        }

        // Tab 2: the fab opens the period dialog, which redraws the report and graph.
        if (currentSection == 2)
        {
            fab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Opens the period dialog defined below.
                    showSelectPeriodAlertDialog();
                }
            });

            // Same API 26 guard as in the other branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                String hint = getString(R.string.hint_choose_period);
                fab.setTooltipText(hint);
            }

            // Visibility icon for the report tab.
            Drawable actionAdd = getResources().getDrawable(R.drawable.ic_action_visibility);
            fab.setImageDrawable(actionAdd);
        }
    }

    /**********************************
     * Метод для создания рекламы
     ********************************/
    private static void showBanner(View tabView, int id)
    {
        //получение AdView (id - ad_view_boys, ad_view_calendar или ad_view_reports)
        adView = (AdView) tabView.findViewById(id);

        // Assigns the static adView to this tab's banner, replacing any earlier one, so the
        // lifecycle pause/resume/destroy calls act on the most recently built tab only. The id
        // must name an AdView inside tabView; a default AdRequest is then loaded into it.
        Log.i("PlaceholderFragment", String.format("showBanner. adView = %s", adView));

        //создание стандартного запроса в банер (по размеру и телу рекламного запроса)
        AdRequest adRequest = new AdRequest.Builder().build();

        //загрузка запроса в baннер
        adView.loadAd(adRequest);

        // Logs the request sent to the banner.
        Log.i("PlaceholderFragment", String.format("showBanner. adRequest = %s", adRequest));

        //загрузка запроса в baннер
        adView.loadAd(adRequest);
    }

    /**
     *  Метод для создания графика
     */
    private static void generateGraph(View view)
    {
        // The point array comes straight from the database query for the committed period.
        DataPoint dataPoint[] = generateData();

        for (DataPoint current: dataPoint)
        {
            // Logs every point, which shows what the bars are built from.
            Log.i("MainActivity", String.format("generateGraph. dataPoint = %s", current));
        }

        //отрисовка графика
        GraphView graph = (GraphView) view.findViewById(R.id.graph);

        // Removing old series first means that redrawing after a new period replaces the bars
        // instead of stacking a second series on top.
        graph.removeAllSeries();

        // A bar series over the same points; the variable name notwithstanding, these are drawn as
        // bars.
        BarGraphSeries<DataPoint> lineSeries = new BarGraphSeries<>(dataPoint);

        // Adds the fresh series to the now-empty graph.
        graph.addSeries(lineSeries);

        // The X axis is fixed from 0 to the number of points; for example, 4 points give an X
        // range of 0 to 4.
        graph.getViewport().setMinX(0);
        graph.getViewport().setMaxX(dataPoint.length);
        // Manual bounds keep the graph from auto-scaling to the data.
        graph.getViewport().setXAxisBoundsManual(true);

        // Collects the largest Y value for the top of the axis.
        int maxCountEvents = 0;

        for (DataPoint current: dataPoint)
        {
            double yCurrent = current.getY();

            // The cast truncates. For Y values 2.0, 5.0 and 3.0 the result is 5; for 4.7 it is 4.
            // If every Y is 0 or the array is empty, it stays 0 and the Y range collapses to 0..0.
            if (yCurrent > maxCountEvents)
            {
                maxCountEvents = (int) yCurrent;
            }
        }

        graph.getViewport().setMinY(0);
        // The top of the Y axis is the largest count, so the tallest bar reaches the top edge.
        graph.getViewport().setMaxY(maxCountEvents);
        // Manual Y bounds, matching the X setting above.
        graph.getViewport().setYAxisBoundsManual(true);
    }

    /**
     * Метод для вычисления данных для графика
     * @return массив data для графика
     */
    private static DataPoint[] generateData()
    {
        // Overwritten below by the database result; the initial null is never returned on its own.
        DataPoint dataPoint[] = null;

        // The six period fields are unboxed to int here, so all of them must be non-null.
        // receiveTabView and the init method make sure of that before any graph is drawn.
        String startDateEvent = receiveStringDateFromIntYearMonthDay(yearSelectedFrom, monthSelectedFrom, daySelectedFrom);
        String endDateEvent = receiveStringDateFromIntYearMonthDay(yearSelectedTill, monthSelectedTill, daySelectedTill);

        // Logs both bounds in the same yyyy/mm/dd form that is passed to the query.
        Log.i("MainActivity",String.format("placePeriodReport. generateData. startDateEvent = %s, endDateEvent = %s", startDateEvent, endDateEvent));

        //заполнение массива для graph'a
        dataPoint = DatabaseAssistant.receiveDataPointForGraphCountEventsByPeriod(context, startDateEvent, endDateEvent);

        // Returns the query result unchanged to generateGraph.
        return dataPoint;
    }

    /**
     * Метод для получения String даты из yearSelected, monthSelected, daySelected
     * @param year год
     * @param month месяц
     * @param day день
     * @return строковая дата
     */
    private static String receiveStringDateFromIntYearMonthDay(int year, int month, int day)
    {
        String stringDate;
        // Starts from the current moment, but only the date fields are read back, so the time of
        // day does not matter.
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so out-of-range days roll forward. For example, year
        // 2023, month 1 (February) and day 31 become March 3, 2023.
        calendar.set(year, month, day);
        // Adds 1 because Calendar months start at 0: month 0 (January) prints as 01.
        stringDate = generateDateAsString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));

        // The returned string reflects any roll-over done by the lenient Calendar.
        return stringDate;
    }

    /**
     * Метод для получения строкового события даты (формат yyyy/mm/dd) из целых чисел год, месяц, день
     * @param year - год
     * @param month - месяц
     * @param day - день
     * @return дата в виде формате yyyy/mm/dd
     */
    private static String generateDateAsString(int year, int month, int day)
    {
        // Pads to fixed widths: 2024, 3, 5 gives "2024/03/05". With four-digit years, sorting
        // these strings by text gives the same order as sorting by date.
        String dateEvent = String.format("%04d/%02d/%02d", year, month, day);

        // Logs each produced date string.
        Log.i("MainActivity", String.format("generateDateAsString. dateEvent = %s", dateEvent));

        // Returns the zero-padded date text.
        return dateEvent;
    }

    /**
     *  Метод для размещения на вкладке 2 (отчеты) себе даты начала и конца выбранного периода
     */
    private static void placePeriodReport(View view)
    {
        // Shows the start and end dates of the report tab using the same normalized strings that
        // generateData queries with, so the text matches the graphed range.
        Log.i("MainActivity", String.format("placePeriodReport. tabView = %s", view));

        // An impossible day from the spinners, such as April 31, is shown here as the rolled-over
        // date (May 1).
        String startDateString = receiveStringDateFromIntYearMonthDay(yearSelectedFrom, monthSelectedFrom, daySelectedFrom);
        String endDateString = receiveStringDateFromIntYearMonthDay(yearSelectedTill, monthSelectedTill, daySelectedTill);

        Log.i("MainActivity",String.format("placePeriodReport. startDateString = %s, endDateString = %s", startDateString, endDateString));

        TextView textViewStartPeriod = (TextView) view.findViewById(R.id.start_period);
        // start_period and finish_period must exist in the report layout.
        textViewStartPeriod.setText(startDateString);

        TextView textViewEndPeriod = (TextView) view.findViewById(R.id.finish_period);
        // Shows the end of the committed period.
        textViewEndPeriod.setText(endDateString);
    }

    /**
     * Метод для инициализации полей yearSelected, monthSelected по текущей дате
     */
    private void initFieldYearMonthSelectedByCurrentDate()
    {
        // Used only for its current year and month.
        Calendar cal = Calendar.getInstance();

        int currentYear = cal.get(Calendar.YEAR);
        // Zero-based month, just like monthSelected.
        int currentMonth = cal.get(Calendar.MONTH);

        //реакция на то, получен не первый запуск или выполняется первый запуск
        if (yearSelected == null || monthSelected == null)
        {
            // Fills both only when one is missing, so values restored from the Bundle or kept from
            // an earlier instance are not overwritten.
            yearSelected = currentYear;
            // The calendar thus opens on the current month.
            monthSelected = currentMonth;
        }
    }

    /**
     * Метод для инициализации полей yearSelectedFrom, monthSelectedFrom и daySelectedFrom по текущей дате
     * и полей yearSelectedTill, monthSelectedTill и daySelectedTill по текущей дате
     */
    private void initFieldYearMonthDaySelectedFromTillByCurrentDate()
    {
        // Reads the current month and its length to build the default period.
        Calendar cal = Calendar.getInstance();

        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH);
        // The length of the current month: 30 in April, 29 in a leap-year February.
        int currentMonthDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        //реакция на то, получен не первый запуск или выполняется первый запуск
        if (yearSelectedFrom == null || monthSelectedFrom == null || daySelectedFrom == null)
        {
            // The start defaults to day 1 of the current month, set only when some start field is
            // missing.
            yearSelectedFrom = currentYear;
            monthSelectedFrom = currentMonth;
            // Day 1 is the first day of the month.
            daySelectedFrom = 1;
        }

        //реакция на то, получен не первый запуск или выполняется первый запуск
        if (yearSelectedTill == null || monthSelectedTill == null || daySelectedTill == null)
        {
            // The end defaults to the last day of the current month.
            yearSelectedTill = currentYear;
            monthSelectedTill = currentMonth;

            // Together with the start this covers the whole month, for example 2024/02/01 to
            // 2024/02/29.
            daySelectedTill = currentMonthDays;
        }
    }

    /**********************************************************************************************
     * Метод для замены слушателя на новый
    **********************************************************************************************/
    protected static void replaceAdapterForRecycler(View tabView)
    {
        // Rebuilds the tab-0 grid from a fresh database read. It runs when the tab view is first
        // built and again on every resume.
        Log.i("MainActivity", "Start replaceAdapterForRecycler");

        // tabView must be the tab-0 view, since only that layout has recycler_boys.
        RecyclerView recycler = (RecyclerView) tabView.findViewById(R.id.recycler_boys);

        // A new three-column grid manager is set on every rebuild.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recycler.setLayoutManager(layoutManager);

        //создание адаптера и новой процедуры обработки нажатия на картинку мальчика
        final ArrayList<RecordIdUriCaption> idUriCaptions = DatabaseAssistant.receiveArrayListForCaptionedImagesArrayAdapterByAllBoys(context);

        // The adapter renders the captioned images of the list.
        CaptionedImagesArrayAdapter recordAdapter = new CaptionedImagesArrayAdapter(context, idUriCaptions, "BOYS");

        //назначение адаптера
        recycler.setAdapter(recordAdapter);

        // Определение слушателя для представлений, содержащихся в RecyclerView,
        // выполняющем запуск активности OneBoyActivity, передающей идентификатор выбранного представления в OneBoyActivity
        recordAdapter.setListener(new CaptionedImagesArrayAdapter.Listener()
        {
            // Opens the record that was tapped.
            @Override
            public void onClick(int position)
            {
                Log.i(getClass().toString(), String.format("    replaceAdapterForRecycler. adapter.setListener. onClick. position = %d", position));

                Intent intent = new Intent(context, OneBoyActivity.class);
                // Passes the record's id under the key "id", the same key doCreateBoy uses when
                // opening a new record.
                intent.putExtra("id", idUriCaptions.get(position).getId().intValue());
                // Started from the static context, which is the activity.
                context.startActivity(intent);
            }
        });

        Log.i("MainActivity", "Finish replaceAdapterForRecycler");
    }

    /**
     * Метод для обработки клика на день месяца календаря
     * @param parent
     * @param view
     * @param position
     * @param id
     * @param day
     */
    @Override
    public void onDayClicked(AdapterView<?> parent, View view, int position, long id, Day day)
    {
        // Reaches this method because receiveTabView and the month dialog register the activity,
        // through context, as the calendar's day listener.
        Log.i(getLocalClassName(), "Start onDayClicked");

        // Logs the clicked Day.
        Log.i(getLocalClassName(), String.format("onDayClicked. day = %s", day));

        //создание Activity для дня
        Intent intent = new Intent(this, EventsActivity.class);

        //заполнение
        intent.putExtra(EXTRA_DAY, day.getDay());
        // Day, month and year go under the public EXTRA_* keys, so the receiving screen can read
        // them by these constants.
        intent.putExtra(EXTRA_MONTH, day.getMonth());
        // The values are passed exactly as the Day object supplies them.
        intent.putExtra(EXTRA_YEAR, day.getYear());

        //запуск
        this.startActivity(intent);

        // Marks the end of click handling.
        Log.i(getLocalClassName(), "Finish onDayClicked");
    }

    /*********************************************
     * Методы, необходимые для создания окон выбора категории
     ********************************************/

    //создание окна для создания нового мальчика
    private static void showCreateBoyAlertDialog()
    {
        // Builds a custom-view dialog asking for a name. Create passes the text to doCreateBoy,
        // and Cancel just closes.
        Log.i("", "Start showCreateBoyAlertDialog");

        //создание диалогового окна
        // Use the Builder class for convenient dialog construction
        final View view = ((AppCompatActivity)context).getLayoutInflater().inflate(R.layout.alert_dialog_create_boy, null);

        // DialogTheme styles the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setView(view);

        // The dialog is created before the feature request, and the feature request comes before
        // show, as requestWindowFeature needs.
        final AlertDialog alertDialog = builder.create();

        // Hide the title bar.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The view was inflated with a null parent, since the dialog supplies its own container.
        Button buttonCancel = (Button)view.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Closes without creating anything.
                alertDialog.dismiss();
            }
        });

        Button buttonCreate = (Button)view.findViewById(R.id.button_create);
        buttonCreate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                //получение названия мальчика
                EditText textViewNewName = (EditText) view.findViewById(R.id.new_name_dialog_create);
                // The text is passed unchanged; an empty name is not rejected here.
                String newName = textViewNewName.getText().toString();

                //создание мальчика (item record)
                doCreateBoy(newName);

                // Dismissed after doCreateBoy has already started OneBoyActivity.
                alertDialog.dismiss();
            }
        });

        // Showing happens only after both buttons are wired.
        alertDialog.show();

        // Marks the end of the create dialog setup.
        Log.i("", "Finish showCreateBoyAlertDialog");
    }

    //создание окна выбора месяца
    private static void showSelectMonthAlertDialog()
    {
        // Shows a year spinner and a month spinner. Picks go into the static year and month;
        // Search commits them to yearSelected and monthSelected and redraws the calendar tab,
        // while Cancel changes nothing.
        Log.i("", "Start showCreateBoyAlertDialog");

        //создание диалогового окна
        // Use the Builder class for convenient dialog construction
        final View view = ((AppCompatActivity)context).getLayoutInflater().inflate(R.layout.alert_dialog_select_month, null);

        // The dialog uses the same theme as the other two.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setView(view);

        // Created here so the button handlers can dismiss it.
        final AlertDialog alertDialog = builder.create();

        // Hide the title bar.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //получение текущей даты
        Calendar calendar = Calendar.getInstance();
        // The current date anchors the year list and the month spinner's starting position.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        //создание списка годов (100 штук начиная с минус 50 и заканчивая плюс 50 от текущего)
        int minusYears = 50;
        int plusYears = 50;
        // Gives 100 years, end excluded: in 2024, startYear is 1974 and the list holds 1974
        // through 2073.
        int startYear = currentYear - minusYears;
        int endYear = currentYear + plusYears;

        // Length is endYear - startYear, which is 100.
        final Integer[] years = new Integer[endYear - startYear];
        int counter = 0;

        // Fills years[i] = startYear + i.
        for (int year = startYear; year < endYear; year++)
        {
            years[counter] = year;
            counter += 1;
        }

        // Lists the year values as spinner items.
        ArrayAdapter<Integer> adapterYears = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, years);

        // Uses the standard dropdown row layout.
        adapterYears.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // spinner_year must exist in alert_dialog_select_month.
        final Spinner spinnerYear = (Spinner) view.findViewById(R.id.spinner_year);

        spinnerYear.setAdapter(adapterYears);
        // Index 50 holds the current year, since index i is startYear + i.
        spinnerYear.setSelection(minusYears);

        // Seeded from the committed value; any selection callback then replaces it.
        year = yearSelected;

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Maps the position back to the actual year through the same array.
                year = years[position];
                // Logs the chosen year.
                Log.i("MainActivity",String.format("showSelectMonthAlertDialog. spinnerYear.setOnItemSelectedListener. onItemSelected. year = %d", year));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        //генерация элементов на каждый месяц (с 0) и заполнение ими адаптера
        Locale locale = Locale.getDefault();

        // Month names indexed 0 to 11, in the same order as Calendar.MONTH.
        String[] monthNames = new String[12];

        for (int i = 0; i < 12; i++)
        {
            // Moves the local calendar to month i so getDisplayName names that month.
            calendar.set(Calendar.MONTH, i);

            String month;
            // Russian uses the built-in array, and other languages use the locale's long month
            // name.
            if (locale.getLanguage().equals("ru"))
            {
                month = monthNamesRu[i];
            }
            else
            {
                // Long month name in the device's locale.
                month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
            }

            // Slot i holds the name of month i.
            monthNames[i] = month;
        }

        // Lists the twelve names as spinner items.
        ArrayAdapter<String> adapterMonths = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, monthNames);

        adapterMonths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // spinner_month must exist in the same layout.
        final Spinner spinnerMonth = (Spinner) view.findViewById(R.id.spinner_month);

        spinnerMonth.setAdapter(adapterMonths);
        // Positions match zero-based months, so month 3 shows the fourth name.
        spinnerMonth.setSelection(currentMonth);

        // Seeded from the committed value, just like year.
        month = monthSelected;

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is already the zero-based month, since the names were added in that
                // order.
                month = position;
                // Logs the chosen month.
                Log.i("MainActivity",String.format("showSelectMonthAlertDialog. spinnerYear.setOnItemSelectedListener. onItemSelected. month = %d", month));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Cancel leaves yearSelected and monthSelected untouched.
        Button buttonCancel = (Button)view.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Discards the spinner picks.
                alertDialog.dismiss();
            }
        });

        // Search commits the picks and redraws the calendar.
        Button buttonSearch = (Button)view.findViewById(R.id.button_search);
        buttonSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only this button commits the picks.
                yearSelected = year;
                monthSelected = month;

                //перерисовывается календарь с учетом новой даты, пришедшей с другой вкладки
                View tabView = mViewPager.findViewWithTag("container for section " + String.valueOf(currentSection));
                // The fab opens this dialog only on tab 1, so the tag built from currentSection
                // names the calendar's view.
                ExtendedCalendarView extendedCalendarView = (ExtendedCalendarView) tabView.findViewById(R.id.calendar);

                //подключение слушателя для перехода на экран с событиями выбранного дня
                extendedCalendarView.setOnDayClickListener((ExtendedCalendarView.OnDayClickListener) context);

                // Changing the view's own Calendar and then rebuilding is how the calendar is
                // moved to another month.
                Calendar cal = extendedCalendarView.getCal();

                // Year and month are set on the view's Calendar one after the other.
                cal.set(Calendar.YEAR, yearSelected);
                cal.set(Calendar.MONTH, monthSelected);

                Log.i("",String.format("showSelectMonthAlertDialog. buttonSearch.setOnClickListener. onClick. cal = %s",
                        cal.getTime()));

                // Without this rebuild the calendar would keep showing the old month.
                extendedCalendarView.rebuildCalendar();

                // Closes after the redraw.
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

        // Marks the end of the month dialog setup.
        Log.i("", "Finish showCreateBoyAlertDialog");
    }

    //создание окна выбора периода
    private static void showSelectPeriodAlertDialog()
    {
        // Builds six spinners for the start and end dates of the period, seeded from the committed
        // values. Picks update the working From/Till fields, and only the choose button copies
        // them into the committed fields and redraws the report tab.
        Log.i("", "Start showSelectPeriodAlertDialog");

        //создание диалогового окна
        // Use the Builder class for convenient dialog construction
        final View view = ((AppCompatActivity)context).getLayoutInflater().inflate(R.layout.alert_dialog_report, null);

        // The dialog uses the same theme as the other dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setView(view);

        // Created early so both buttons can dismiss it.
        final AlertDialog alertDialog = builder.create();

        // Hide the title bar.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //получение текущей даты
        Calendar calendar = Calendar.getInstance();
        // The current year anchors the index calculation for the year spinners.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        //создание списка годов (100 штук начиная с минус 50 и заканчивая плюс 50 от текущего)
        int minusYears = 50;
        int plusYears = 50;
        // Same 100-year list as the month dialog: currentYear - 50 up to currentYear + 49.
        int startYear = currentYear - minusYears;
        int endYear = currentYear + plusYears;

        // Both year spinners share this array.
        final Integer[] years = new Integer[endYear - startYear];
        int counter = 0;

        for (int year = startYear; year < endYear; year++)
        {
            years[counter] = year;
            counter += 1;
        }

        //генерация элементов на каждый месяц (с 0) и заполнение ими адаптера
        Locale locale = Locale.getDefault();

        // The same zero-based month names, shared by both month spinners.
        String[] monthNames = new String[12];

        // Same naming rule as the month dialog: the built-in Russian names for Russian, the
        // locale's names otherwise.
        for (int i = 0; i < 12; i++)
        {
            calendar.set(Calendar.MONTH, i);

            String month;
            if (locale.getLanguage().equals("ru"))
            {
                month = monthNamesRu[i];
            }
            else
            {
                // Long month name in the device's locale.
                month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
            }

            // Slot i holds the name of month i.
            monthNames[i] = month;
        }

        //генерация элементов на каждый день (с 1) и заполнение ими адаптера
        Integer[] days = new Integer[31];

        // Days 1 to 31 are offered for every month. An impossible date, such as April 31, is later
        // rolled forward to May 1 by the lenient Calendar in receiveStringDateFromIntYearMonthDay.
        for(int day = 0; day < 31; day++)
        {
            // Position d holds day d + 1.
            days[day] = day + 1;
        }


        //настройка для спинера и конечной даты начала периода
        ArrayAdapter<Integer> adapterYearsFrom = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, years);

        // Uses the standard dropdown row layout.
        adapterYearsFrom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The spinner ids must exist in alert_dialog_report.
        final Spinner spinnerYearFrom = (Spinner) view.findViewById(R.id.spinner_year_report_from);

        // Lists the shared year array.
        spinnerYearFrom.setAdapter(adapterYearsFrom);

        // Working value seeded from the committed start.
        yearFrom = yearSelectedFrom;

        // Position of the year in the list, equal to yearFrom - startYear. In 2024, a start year
        // of 2022 gives 2022 + 50 - 2024 = 48, and years[48] is 2022.
        int yearSelectedFromNumber = yearFrom + minusYears - currentYear;

        // Preselects the committed start year.
        spinnerYearFrom.setSelection(yearSelectedFromNumber);

        spinnerYearFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Maps the position back to the year.
                yearFrom = years[position];

                // Logs the picked start year.
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. spinnerYearFrom.setOnItemSelectedListener. onItemSelected. yearFrom = %d", yearFrom));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Month names for the start date.
        ArrayAdapter<String> adapterMonthsFrom = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, monthNames);

        adapterMonthsFrom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner spinnerMonthFrom = (Spinner) view.findViewById(R.id.spinner_month_report_from);

        // Lists the shared month names.
        spinnerMonthFrom.setAdapter(adapterMonthsFrom);

        // Seeded from the committed start month.
        monthFrom = monthSelectedFrom;

        // The zero-based month is used directly as the position.
        spinnerMonthFrom.setSelection(monthFrom);

        spinnerMonthFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is the zero-based month.
                monthFrom = position;

                // Logs the picked start month.
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. spinnerYearFrom.setOnItemSelectedListener. onItemSelected. monthFrom = %d", monthFrom));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Day numbers for the start date.
        ArrayAdapter<Integer> adapterDaysFrom = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, days);

        adapterDaysFrom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner spinnerDayFrom = (Spinner) view.findViewById(R.id.spinner_day_report_from);

        // Lists days 1 to 31.
        spinnerDayFrom.setAdapter(adapterDaysFrom);

        // Seeded from the committed start day.
        dayFrom = daySelectedFrom;

        // Minus one because position 0 holds day 1: day 15 selects position 14.
        spinnerDayFrom.setSelection(dayFrom - 1);

        spinnerDayFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Converts the position back to the day: position 14 gives day 15.
                dayFrom = position + 1;

                // Logs the picked start day.
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. spinnerYearFrom.setOnItemSelectedListener. onItemSelected. dayFrom = %d", dayFrom));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        //настройка для спинера и конечной даты конца периода
        ArrayAdapter<Integer> adapterYearsTill = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, years);

        // The end-date spinners mirror the start-date ones, using the same arrays and index
        // arithmetic.
        adapterYearsTill.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner spinnerYearTill = (Spinner) view.findViewById(R.id.spinner_year_report_till);

        // Lists the same year array.
        spinnerYearTill.setAdapter(adapterYearsTill);

        // Seeded from the committed end year.
        yearTill = yearSelectedTill;

        // Same offset as for the start: yearTill - startYear.
        int yearSelectedTillNumber = yearTill + minusYears - currentYear;

        // Preselects the committed end year.
        spinnerYearTill.setSelection(yearSelectedTillNumber);

        spinnerYearTill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Maps the position back to the year.
                yearTill = years[position];

                // Logs the picked end year.
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. spinnerYearFrom.setOnItemSelectedListener. onItemSelected. yearTill = %d", yearTill));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Month names for the end date.
        ArrayAdapter<String> adapterMonthsTill = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, monthNames);

        adapterMonthsTill.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner spinnerMonthTill = (Spinner) view.findViewById(R.id.spinner_month_report_till);

        // Lists the shared month names.
        spinnerMonthTill.setAdapter(adapterMonthsTill);

        // Seeded from the committed end month.
        monthTill = monthSelectedTill;

        // Month used directly as the position.
        spinnerMonthTill.setSelection(monthTill);

        spinnerMonthTill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is the zero-based month.
                monthTill = position;

                // Logs the picked end month.
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. spinnerYearFrom.setOnItemSelectedListener. onItemSelected. monthTill = %d", monthTill));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Day numbers for the end date.
        ArrayAdapter<Integer> adapterDaysTill = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, days);

        adapterDaysTill.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner spinnerDayTill = (Spinner) view.findViewById(R.id.spinner_day_report_till);

        // Lists days 1 to 31.
        spinnerDayTill.setAdapter(adapterDaysTill);

        // Seeded from the committed end day.
        dayTill = daySelectedTill;

        // Position is day minus one: day 30 selects position 29.
        spinnerDayTill.setSelection(dayTill - 1);

        spinnerDayTill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position back to the day.
                dayTill = position + 1;

                // Logs the picked end day.
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. spinnerYearFrom.setOnItemSelectedListener. onItemSelected. dayTill = %d", dayTill));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        //настройка для кнопок
        Button buttonCancel = (Button)view.findViewById(R.id.button_cancel_report);
        // The working values are dropped on cancel; the next opening reseeds them from the
        // committed fields.
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes without committing.
                alertDialog.dismiss();
            }
        });

        Button buttonSearch = (Button)view.findViewById(R.id.button_choose_report);
        // Commits all six working values and redraws the report.
        buttonSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //сохранение изменений в дате в глобальные переменные
                yearSelectedFrom = yearFrom;
                // All six committed fields change together here. No check is made that the start
                // comes before the end, so the values are stored as picked.
                monthSelectedFrom = monthFrom;
                daySelectedFrom = dayFrom;

                yearSelectedTill = yearTill;
                monthSelectedTill = monthTill;
                daySelectedTill = dayTill;

                // Logs the committed start and end fields one by one.
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. buttonSearch.setOnClickListener. onClick. yearSelectedFrom = %d", yearSelectedFrom));
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. buttonSearch.setOnClickListener. onClick. monthSelectedFrom = %d", monthSelectedFrom));
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. buttonSearch.setOnClickListener. onClick. daySelectedFrom = %d", daySelectedFrom));
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. buttonSearch.setOnClickListener. onClick. yearSelectedTill = %d", yearSelectedTill));
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. buttonSearch.setOnClickListener. onClick. monthSelectedTill = %d", monthSelectedTill));
                Log.i("MainActivity",String.format("showSelectPeriodAlertDialog. buttonSearch.setOnClickListener. onClick. daySelectedTill = %d", daySelectedTill));

                //перерисовывание вкладки
                View tabView = mViewPager.findViewWithTag("container for section " + String.valueOf(currentSection));

                // The fab opens this dialog only on tab 2, so this is the report view; the redraw
                // is skipped if that view is not currently created.
                if (tabView != null)
                {
                    // Updates the date text first, then rebuilds the graph from the same committed
                    // fields.
                    placePeriodReport(tabView);
                    // Replaces the old bars with a fresh query for the new period.
                    generateGraph(tabView);
                }

                // Closes after the redraw.
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

        // Marks the end of the period dialog setup.
        Log.i("", "Finish showSelectPeriodAlertDialog");
    }

    /********************************************
     * Методы манипуляции с соответствующими записями таблиц базы данных
     *******************************************/

    //создание записи boy для типа item и ее фото через PeacockDatabaseHelper, затем открытие OneBoyActivity
    private static void doCreateBoy(String nameOfBoy)
    {
        // Inserts a new record with the given name and a photo entry, then opens OneBoyActivity
        // for it.
        Log.i("MainActivity", "Start doCreateBoy");

        // The default photo resource is stored as both photo links of the new record.
        final Uri imageAlternativeUri = Utility.receiveResourceUri(context, R.drawable.default_photo);

        //SQL-запрос для создания мальчика и его фото в таблице photos (у item всего одна фотография)
        PeacockDatabaseHelper databaseHelper = new PeacockDatabaseHelper(context);

        // Stays 0 if the database throws. In that case a toast is shown, and OneBoyActivity is
        // still opened with id 0.
        int idItem = 0;

        // Gets the data repository in write mode
        try (SQLiteDatabase db = databaseHelper.getWritableDatabase())
        {
            //получение уникального идентификатора и времени создания записи Item
            idItem = databaseHelper.insertIntoItems(db, nameOfBoy, null, null, null, null);

            //сохранение ссылок на основное и дополнительное фото в photos в новую запись в photos
            databaseHelper.insertIntoPhotos(db, idItem, imageAlternativeUri, imageAlternativeUri, 1);
        }
        catch(SQLiteException e)
        {
            // Reports the SQLiteException to the user as a short toast; the exception is not
            // rethrown.
            Toast toast = Toast.makeText(context, "Database unavailable", Toast.LENGTH_SHORT);
            toast.show();
        }

        // Создание нового интента для открытия OneBoyActivity
        Intent intent = new Intent(context, OneBoyActivity.class);

        // Logs the id that is about to be passed on.
        Log.i("MainActivity", String.format("doCreateBoy. idItem = %d", idItem));

        // Помещение идентификатора в качестве дополнительных данных, что активность редактирования
        // Знала, какую запись она должна отображать
        intent.putExtra("id", idItem);

        // context must be an activity to start another activity without a new-task flag.
        AppCompatActivity contextActivity = (AppCompatActivity)context;

        // Запуск OneBoyActivity
        contextActivity.startActivity(intent);

        // Marks the end of record creation.
        Log.i("MainActivity", "Finish doCreateBoy");
    }

    /**********************************************************************************************************
     * Метод для показа рекламы
     *********************************************************************************************************/
    private void showInterstitial()
    {
        // Runs on each tab change. It shows a loaded ad; otherwise it starts one load, so a first
        // switch begins loading and a later switch can show the result.
        Log.i(getLocalClassName(),String.format("showInterstitial. interstitialAd = %s", interstitialAd));

        // Показ рекламы, если она загружена; иначе запуск ее загрузки
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            // Shows the loaded interstitial.
            interstitialAd.show();
        }
        else
        {
            // Starts a load only when none is loaded or in progress, so quick successive tab
            // changes do not pile up requests.
            if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded())
            {
                AdRequest adRequest = new AdRequest.Builder().build();
                // Sends a default ad request to load the interstitial.
                interstitialAd.loadAd(adRequest);
            }
        }
    }


    /**
     * Класс-контейнер, составляющий простой фрагмент.
     */
    public static class PlaceholderFragment extends Fragment
    {
        /**
         * Идентификатор аргумента, задающий номер секции.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Возвращает новый экземпляр фрагмента для указанного порядкового номера секции.
         */
        public static PlaceholderFragment newInstance(int sectionNumber)
        {
            // Logs the creation of a fragment for a section.
            Log.i("PlaceholderFragment", "Start newInstance");
            Log.i("PlaceholderFragment",String.format("newInstance. sectionNumber = %d", sectionNumber));

            PlaceholderFragment fragment = new PlaceholderFragment();

            Bundle args = new Bundle();
            // The section number lives in the arguments Bundle, which the framework keeps when it
            // recreates the fragment.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            // Attaches the arguments before the fragment is returned.
            fragment.setArguments(args);

            Log.i("PlaceholderFragment", "Finish newInstance");

            // Returns the new fragment carrying its section number.
            return fragment;
        }

        /**
         * A public no-argument constructor is needed for the framework to recreate the fragment
         * after a configuration change.
         */
        public PlaceholderFragment()
        {
            // Logs each constructor call.
            Log.i("PlaceholderFragment", "Constructor PlaceholderFragment");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {
            Log.i("PlaceholderFragment", "Start onCreateView");

            Bundle bundle = this.getArguments();
            // getArguments is non-null because newInstance always sets the arguments.
            int sectionNumber = bundle.getInt(ARG_SECTION_NUMBER);

            // Runs every time this page's view is rebuilt, so the grid, calendar or report is
            // reloaded each time.
            View tabView = receiveTabView(inflater, container, sectionNumber);

            // The activity finds pages through this exact text, such as "container for section 2";
            // the format must stay in step with every findViewWithTag call.
            tabView.setTag("container for section " + sectionNumber);

            // Logs the tag actually set on the view.
            Log.i("PlaceholderFragment", String.format("onCreateView. tabView = %s, tabView.getTag = %s", tabView, tabView.getTag()));

            Log.i("PlaceholderFragment", "Finish onCreateView");

            // Returns the tagged view to the pager.
            return tabView;
        }

        /***************************************************************************************************
         * Метод для определения id разметки для текущей вкладки
         * @param inflater
         * @param container
         * @param sectionNumber - номер вкладки
         * @return инициализированную View в разметке
         **************************************************************************************************/
        private View receiveTabView(LayoutInflater inflater, ViewGroup container,  int sectionNumber)
        {
            // Inflates the layout for the section and fills it: grid and banner for 0, calendar
            // and banner for 1, period text, graph and banner for 2.
            Log.i("PlaceholderFragment", "Start receiveTabView");
            Log.i("PlaceholderFragment", String.format("receiveTabView. sectionNumber = %d", sectionNumber));

            // Only 0, 1 and 2 set a layout; the pager's count of 3 keeps positions in that range.
            int layoutId = 0;

            switch (sectionNumber)
            {
                case 0:
                    // Section 0 uses the grid layout.
                    layoutId = R.layout.fragment_boys;
                    break;
                case 1:
                    // Section 1 uses the calendar layout.
                    layoutId = R.layout.fragment_calendar;
                    break;
                case 2:
                    // Section 2 uses the reports layout.
                    layoutId = R.layout.fragment_reports;
                    break;
            }

            // Получаем ссылку на корневое View-представление макета
            View tabView = inflater.inflate(layoutId, container, false);

            // Logs the inflated view.
            Log.i("PlaceholderFragment", String.format("receiveTabView. tabView = %s", tabView));

            //если вкладка обычная, не для событий
            //установка для recycler'a адаптера и процедуры для данной вкладки
            if (sectionNumber == 0)
            {
                // Fills the grid from the database.
                replaceAdapterForRecycler(tabView);

                //создание рекламы
                showBanner(tabView, R.id.ad_view_boys);
            }

            if (sectionNumber == 1)
            {
                // The calendar view from the fragment_calendar layout.
                ExtendedCalendarView extendedCalendarView = (ExtendedCalendarView) tabView.findViewById(R.id.calendar);

                //подключение слушателя для перехода на экран с событиями выбранного дня
                extendedCalendarView.setOnDayClickListener((ExtendedCalendarView.OnDayClickListener) context);

                // Logs the month about to be applied to the calendar.
                Log.i("PlaceholderFragment", String.format("receiveTabView. extendedCalendarView.getCal().yearSelected = %d, monthSelected = %d",
                        yearSelected, monthSelected));

                // Fallback to the current month in case this tab is built before onCreate has
                // filled the fields.
                if (yearSelected == null || monthSelected == null)
                {
                    //получение текущей даты
                    Calendar calendar = Calendar.getInstance();
                    yearSelected = calendar.get(Calendar.YEAR);
                    monthSelected = calendar.get(Calendar.MONTH);
                }

                //если не первое создание, то устанавливаем так, как до этого установлено
                if (yearSelected != null && monthSelected != null)
                {
                    // The view's own Calendar is moved to the stored month before the rebuild
                    // draws it.
                    Calendar cal = extendedCalendarView.getCal();

                    // Year and month are applied before the rebuild.
                    cal.set(Calendar.YEAR, yearSelected);
                    cal.set(Calendar.MONTH, monthSelected);

                    //для создания нового дизайна
                    extendedCalendarView.rebuildCalendar();
                }

                //отрисовка рекламы
                showBanner(tabView, R.id.ad_view_calendar);

                // Logs the date the calendar now shows.
                Log.i("PlaceholderFragment", String.format("receiveTabView. extendedCalendarView.getCal().getTime() = %s", extendedCalendarView.getCal().getTime()));
            }

            //если вкладка для событий
            //показ событий за выбранный период (по умолчанию - текущий месяц)
            if (sectionNumber == 2)
            {
                // Logs entry into the report section.
                Log.i("PlaceholderFragment", String.format("receiveTabView. sectionNumber = %d", sectionNumber));

                // Same defaults as initFieldYearMonthDaySelectedFromTillByCurrentDate: day 1 of
                // the current month.
                if (yearSelectedFrom == null || monthSelectedFrom == null|| daySelectedFrom == null)
                {
                    //получение текущей даты
                    Calendar calendar = Calendar.getInstance();
                    yearSelectedFrom = calendar.get(Calendar.YEAR);
                    monthSelectedFrom = calendar.get(Calendar.MONTH);
                    daySelectedFrom = 1;
                }

                if (yearSelectedTill == null || monthSelectedTill == null || daySelectedTill == null)
                {
                    //получение текущей даты
                    Calendar calendar = Calendar.getInstance();
                    yearSelectedTill = calendar.get(Calendar.YEAR);
                    monthSelectedTill = calendar.get(Calendar.MONTH);
                    // Last day of the current month, for example 31 in January.
                    daySelectedTill = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                }

                //проверка окружения для Graph и генерация графа
                placePeriodReport(tabView);
                // Both calls unbox all six period fields, which the two blocks above guarantee are
                // set.
                generateGraph(tabView);

                //создание рекламы
                showBanner(tabView, R.id.ad_view_reports);
            }

            // Marks the end of receiveTabView.
            Log.i("PlaceholderFragment", "Finish receiveTabView");

            // Returns the filled view to onCreateView.
            return tabView;
        }
    }

    /**
     * Основной класс, возвращающий фрагмент для заданной секции, в данном случае - PlaceholderFragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * A non-static inner class: it is created once per activity in onCreate.
         */
        public SectionsPagerAdapter(FragmentManager fm)
        {
            // Passes the activity's support fragment manager to the base class.
            super(fm);

            // Logs the creation of the adapter.
            Log.i(getClass().toString(), "Constructor SectionsPagerAdapter");
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
            // position yet.
            Log.i(getClass().toString(), "Execute getItem");

            // getItem вызывается для инстанцирования фрагмента для заданной страницы.
            // Возвращаем PlaceholderFragment для заданного порядкового номера.
            Fragment fragment = PlaceholderFragment.newInstance(position);

            // Returns the new fragment for this position.
            return fragment;
        }

        /**
         * Three pages, matching the sections that receiveTabView and placeFab handle.
         */
        @Override
        public int getCount()
        {
            // Показываем три страницы.
            return 3;
        }
    }
}
