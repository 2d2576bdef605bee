/*
 * Lets the user build a meal by picking foods from a paged, searchable common list or from their
 * own list, while keeping running carbohydrate, protein, fat and kcal totals. Both lists and a
 * summary panel share one FoodParentDto, which comes in through the intent extra "dto" and goes
 * back with result code 2 on submit. Its eat map, keyed by food name, holds the chosen foods, and
 * every change goes through the same steps: adjust the sums, update the map, pass the map to both
 * adapters, then call setDataText to redraw the panel. Adding a food opens FoodSelectPopup, whose
 * result comes back in handlerSel. Removing a food happens directly in addInterface, del or the
 * long-press delete.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;
import com.jalvovo.bloodsugar.ui.input.food.adapter.FoodDataAdapter;
import com.jalvovo.bloodsugar.ui.input.food.adapter.FoodMyAdapter;
import com.jalvovo.bloodsugar.ui.input.food.adapter.FoodNormalAdapter;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodDelMyTask;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodMyTask;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodNormalTask;
import com.jalvovo.bloodsugar.ui.input.food.dto.FoodParentDto;
import com.jalvovo.bloodsugar.ui.input.food.popup.FoodSelectPopup;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FoodListActivity extends FoodBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button btnNormal, btnMy;
    private PullDownView foodNormal, pullFoodMyList;
    private FoodDetailDto newFoodDto;
    private FoodDataAdapter foodDataAdapter;
    private FoodNormalAdapter foodNormalAdapter;
    private FoodMyAdapter foodMyAdapter;
    /**
     * True while the overlay tvBg and the summary list dataList are shown; only isExpend flips it.
     */
    private boolean isExpand = false;
    private TextView tvShowHint, tvMyHint, ivDelEt, tvCount, tvFat, tvC, tvProteid;
    private EditText etSearch;
    private MyListView dataList;
    private ListView foodNormalList;
    private ListView foodMyList;
    private RelativeLayout rlBg, rlExpend;
    private TextView tvBg, tvSumKcal;
    private ImageView ivRight;
    /**
     * One-based page for the next common-list request. It is reset to 1 on a search change, a tab
     * switch or a pull refresh, and advanced only after a full page arrives.
     */
    private int normalPage = 1;
    /**
     * Counts common-list requests so each response can tell whether a newer request has started
     * since it was sent.
     */
    private int normalRequest = 0;
    /**
     * Rows asked for per page; a response with at least this many rows is taken to mean more pages
     * may exist.
     */
    private int pageSize = 30;
    /**
     * Which tab is active; it picks the adapter and ListView that get refreshed and scrolled after
     * the selection changes.
     */
    private boolean isNormal = true;
    private LinearLayout llNormal, llMy, ll_data;
    /**
     * The meal being built. Because the eat map is keyed by food name, a name can appear only
     * once, and the sums are kept up to date step by step, never recomputed from the map.
     */
    private FoodParentDto dto;
    /**
     * Add control of both list adapters, working as a toggle. A food already in the eat map is
     * removed and its values subtracted. Otherwise the tapped dto itself, not a copy, gets eat set
     * to 0 and is handed to FoodSelectPopup, which reports back to handlerSel.
     */
    private AddInterface addInterface = new AddInterface() {

        @Override
        public void add(FoodDetailDto dto, int position) {
            // Each sum drops by the stored amount but is clamped at zero. For example, sumC 10.0
            // minus eaten carbohydrate 12.5 gives -2.5, which is not above 0, so 0 is stored.
            if (FoodListActivity.this.dto.getEat().get(dto.getFoodName()) != null) {
                FoodDetailDto eat = FoodListActivity.this.dto.getEat().get(dto.getFoodName());
                FoodListActivity.this.dto.setSumC(FoodListActivity.this.dto.getSumC() - eat.getEatCarbohydrate() > 0 ? FoodListActivity.this.dto.getSumC()
                        - eat.getEatCarbohydrate() : 0);
                FoodListActivity.this.dto.setSumD(FoodListActivity.this.dto.getSumD() - eat.getEatProtein() > 0 ? FoodListActivity.this.dto.getSumD()
                        - eat.getEatProtein() : 0);
                FoodListActivity.this.dto.setSumFat(FoodListActivity.this.dto.getSumFat() - eat.getEatFat() > 0 ? FoodListActivity.this.dto.getSumFat()
                        - eat.getEatFat() : 0);
                FoodListActivity.this.dto.setSumKcal(FoodListActivity.this.dto.getSumKcal() - eat.getEatSumKcal() > 0 ? FoodListActivity.this.dto.getSumKcal()
                        - eat.getEatSumKcal() : 0);
                FoodListActivity.this.dto.getEat().remove(dto.getFoodName());
                if (isNormal) {
                    int index = 0;
                    // Scrolls to one row above the tapped position, but not below row 0: position
                    // 5 selects 4, position 0 selects 0.
                    if (position >= 1) {
                        index = position - 1;
                    } else {
                        index = position;
                    }
                    foodNormalAdapter.notifyDataSetChanged();
                    foodNormalList.setSelection(index);
                } else {
                    int index = 0;
                    if (position > 0) {
                        index = position - 1;
                    } else {
                        index = position;
                    }
                    foodMyAdapter.notifyDataSetChanged();
                    foodMyList.setSelection(index);
                }
                // Both adapters get the same map so each tab can mark chosen foods, even those
                // picked in the other tab.
                foodMyAdapter.setEat(FoodListActivity.this.dto.getEat());
                foodNormalAdapter.setEat(FoodListActivity.this.dto.getEat());
                setDataText();
            } else {
                newFoodDto = dto;
                newFoodDto.setEat(0);
                new FoodSelectPopup(FoodListActivity.this, handlerSel).show(newFoodDto, position);
            }
        }
    };
    /**
     * Remove handler for rows in the summary panel list. It does the same subtraction and removal
     * as addInterface, but it reads the eat entry without a null check, so it expects the food to
     * be in the map.
     */
    private AddInterface del = new AddInterface() {

        @Override
        public void add(FoodDetailDto dto, int position) {
            FoodDetailDto eat = FoodListActivity.this.dto.getEat().get(dto.getFoodName());
            FoodListActivity.this.dto.setSumC(FoodListActivity.this.dto.getSumC() - eat.getEatCarbohydrate() > 0 ? FoodListActivity.this.dto.getSumC()
                    - eat.getEatCarbohydrate() : 0);
            FoodListActivity.this.dto.setSumD(FoodListActivity.this.dto.getSumD() - eat.getEatProtein() > 0 ? FoodListActivity.this.dto.getSumD()
                    - eat.getEatProtein() : 0);
            FoodListActivity.this.dto.setSumFat(FoodListActivity.this.dto.getSumFat() - eat.getEatFat() > 0 ? FoodListActivity.this.dto.getSumFat()
                    - eat.getEatFat() : 0);
            FoodListActivity.this.dto.setSumKcal(FoodListActivity.this.dto.getSumKcal() - eat.getEatSumKcal() > 0 ? FoodListActivity.this.dto.getSumKcal()
                    - eat.getEatSumKcal() : 0);
            FoodListActivity.this.dto.getEat().remove(dto.getFoodName());
            if (isNormal) {
                int index = 0;
                if (position >= 1) {
                    index = position - 1;
                } else {
                    index = position;
                }
                foodNormalAdapter.notifyDataSetChanged();
                foodNormalList.setSelection(index);
            } else {
                int index = 0;
                if (position > 0) {
                    index = position - 1;
                } else {
                    index = position;
                }
                foodMyAdapter.notifyDataSetChanged();
                foodMyList.setSelection(index);
            }
            foodMyAdapter.setEat(FoodListActivity.this.dto.getEat());
            foodNormalAdapter.setEat(FoodListActivity.this.dto.getEat());
            setDataText();
            // Once the last food is gone, isExpend toggles the panel; when the delete came from
            // the open panel, this closes it.
            if (FoodListActivity.this.dto.getEat().size() == 0) {
                isExpend();
            }
        }
    };

    public FoodListActivity() {
        super(R.layout.food_list_layout);
    }

    /**
     * Must run before initList, which reads dto.getEat() straight away.
     */
    private void createData() {
        dto = (FoodParentDto) getIntent().getSerializableExtra("dto");
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the soft keyboard.
        hideInput();
        switch (v.getId()) {
        case R.id.btnBack:
            finish();
            break;
        case R.id.tv_bg:
            isExpend();
            break;
        case R.id.btn_normal:
            tvShowHint.setVisibility(View.GONE);
            tvMyHint.setVisibility(View.GONE);
            isNormal = true;
            btnNormal.setSelected(true);
            btnMy.setSelected(false);
            llNormal.setVisibility(View.VISIBLE);
            llMy.setVisibility(View.GONE);
            // Switching to the common tab starts again from page 1. If clearing the search text
            // below changes it, the watcher sends one more request, and the request counter drops
            // the response to this earlier one.
            normalPage = 1;
            startAnimation();
            loadNormal();
            etSearch.setText("");
            break;
        case R.id.btn_my:
            isNormal = false;
            btnNormal.setSelected(false);
            btnMy.setSelected(true);
            llNormal.setVisibility(View.GONE);
            llMy.setVisibility(View.VISIBLE);
            tvShowHint.setVisibility(View.GONE);
            tvMyHint.setVisibility(View.GONE);
            startAnimation();
            // The own list has no paging or search; the whole list is fetched each time.
            loadMy();
            break;
        case R.id.iv_del_et:
            etSearch.setText("");
            break;
        case R.id.btn_add_my:
            startActivity(new Intent(FoodListActivity.this, FoodMyActivity.class));
            break;
        case R.id.rl_expend:
            isExpend();
            break;
        case R.id.btn_submit:
            Intent intent = new Intent();
            intent.putExtra("dto", dto);
            // Result code 2 returns the updated meal to the caller.
            setResult(2, intent);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Toggles the overlay, the summary list and the arrow icon together, keeping them in step with
     * isExpand.
     */
    private void isExpend() {
        if (isExpand) {
            isExpand = false;
            tvBg.setVisibility(View.GONE);
            dataList.setVisibility(View.GONE);
            ivRight.setImageResource(R.drawable.food_list_data_right);
        } else {
            isExpand = true;
            tvBg.setVisibility(View.VISIBLE);
            dataList.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.food_list_data_right_sel);
        }
    }

    @SuppressWarnings("deprecation")
    private void initSumText(String value) {
        // Adds the unit and styles its last four characters at 13 dip in the sum colour. For "350"
        // the text becomes "350kcal" and the span covers indices 3 to 7.
        value += "kcal";
        SpannableString span = new SpannableString(value);
        span.setSpan(new AbsoluteSizeSpan(13, true), value.length() - 4, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.food_list_sum_kcal)), value.length() - 4, value.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSumKcal.setText(span);
    }

    private void setCount(int size) {
        // The badge has room for one digit, so 10 or more selected foods show as "9+".
        if (size > 9) {
            tvCount.setText("9+");
        } else {
            tvCount.setText(String.valueOf(size));
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        initAnimationNotStart();
        ll_data = (LinearLayout) findViewById(R.id.ll_data);

        // At the first pre-draw the row width is known, so each of the three nutrient TextViews is
        // capped at a third of it; hasMeasured makes this happen once, and returning true lets
        // drawing go ahead.
        ll_data.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            boolean hasMeasured = false;

            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    // 在onCreate方法中ll_data.getMeasuredWidth()获取的值为0
                    int width = ll_data.getMeasuredWidth() / 3;
                    tvC.setMaxWidth(width);
                    tvProteid.setMaxWidth(width);
                    tvFat.setMaxWidth(width);
                    hasMeasured = true;
                }
                return true;
            }
        });

        tvShowHint = (TextView) findViewById(R.id.tv_show_hint);
        rlBg = (RelativeLayout) findViewById(R.id.ll_bg);
        findViewById(R.id.btnBack).setOnClickListener(this);
        mTitle.setText(getIntent().getStringExtra("type"));
        findViewById(R.id.btn_add_my).setOnClickListener(this);
        tvMyHint = (TextView) findViewById(R.id.tv_list_my_hint);
        btnNormal = (Button) findViewById(R.id.btn_normal);
        btnMy = (Button) findViewById(R.id.btn_my);
        btnNormal.setOnClickListener(this);
        btnMy.setOnClickListener(this);
        btnNormal.setSelected(true);
        btnMy.setSelected(false);
        ivDelEt = (TextView) findViewById(R.id.iv_del_et);
        ivDelEt.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        llNormal = (LinearLayout) findViewById(R.id.ll_normal);
        llMy = (LinearLayout) findViewById(R.id.ll_my);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit restarts the search from page 1 with the current text as the food
                // name.
                normalPage = 1;
                loadNormal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvBg = (TextView) findViewById(R.id.tv_bg);
        tvBg.setOnClickListener(this);
        rlExpend = (RelativeLayout) findViewById(R.id.rl_expend);
        rlExpend.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvCount = (TextView) findViewById(R.id.tv_conut);
        tvSumKcal = (TextView) findViewById(R.id.tv_sum_kcal);
        tvC = (TextView) findViewById(R.id.tv_c);
        tvFat = (TextView) findViewById(R.id.tv_fat);
        tvProteid = (TextView) findViewById(R.id.tv_proteid);
        Typeface mgType = Typeface.createFromAsset(getAssets(), "HELVETICANEUELTPRO-THEX.OTF"); // 字体样式
        tvProteid.setTypeface(mgType);
        tvC.setTypeface(mgType);
        tvFat.setTypeface(mgType);
        tvSumKcal.setTypeface(mgType);
        tvCount.setTypeface(mgType);

        createData();
        initList();
    }

    private void initList() {
        // The summary list uses del, so its rows can only be removed; the two food lists use
        // addInterface.
        foodDataAdapter = new FoodDataAdapter(FoodListActivity.this, del);
        dataList = (MyListView) findViewById(R.id.data_list);
        dataList.setAdapter(foodDataAdapter);
        dataList.setVerticalScrollBarEnabled(false);

        foodNormalAdapter = new FoodNormalAdapter(this, addInterface);
        foodNormal = (PullDownView) findViewById(R.id.list_normal);
        foodNormal.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        foodNormal.setOnPullDownListener(onPullDownListener);
        foodNormalList = foodNormal.getListView();
        foodNormalList.setAdapter(foodNormalAdapter);
        foodNormalList.setVerticalScrollBarEnabled(false);
        // The footer starts hidden; loadNormal shows it only after a full page comes back.
        foodNormal.enableAutoFetchMore(true, 2);
        foodNormal.setShowHeader();
        foodNormal.setHideFooter();
        foodNormalList.setOnItemClickListener(this);

        pullFoodMyList = (PullDownView) findViewById(R.id.list_my);
        foodMyAdapter = new FoodMyAdapter(this, addInterface);
        foodMyList = pullFoodMyList.getListView();
        foodMyList.setOnItemLongClickListener(onItemLongClickListener);
        foodMyList.setAdapter(foodMyAdapter);
        foodMyList.setVerticalScrollBarEnabled(false);
        pullFoodMyList.enableAutoFetchMore(true, 2);
        pullFoodMyList.setShowHeader();
        pullFoodMyList.setHideFooter();
        foodMyList.setOnItemClickListener(this);

        pullFoodMyList.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                loadMy();
            }

            @Override
            public void onMore() {
            }
        });

        // Rows are marked from the meal passed in before the first load starts.
        foodMyAdapter.setEat(dto.getEat());
        foodNormalAdapter.setEat(dto.getEat());

        setDataText();

        startAnimation();
        loadNormal();
    }

    /**
     * 普通列表
     */
    private void loadNormal() {
        // The clear button shows only while there is search text.
        String foodName = etSearch.getText().toString();
        if (StringUtils.isNotEmpty(foodName)) {
            ivDelEt.setVisibility(View.VISIBLE);
        } else {
            ivDelEt.setVisibility(View.GONE);
        }
        // Each response handler keeps the number of its own request. For example, typing "a" then
        // "ap" sends requests 1 and 2; if response 1 arrives after request 2 has started, 1 != 2
        // and it is dropped without touching the list.
        final int request = ++normalRequest;
        getTaskManager().submit(
                new FoodNormalTask(new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        if (request != normalRequest) {
                            return false;
                        }
                        stopAnimation();
                        foodNormal.RefreshComplete();
                        foodNormal.notifyDidMore();
                        if (msg.what == 1) {
                            @SuppressWarnings("unchecked")
                            List<FoodDetailDto> newFood = (List<FoodDetailDto>) msg.obj;
                            if (newFood != null) {
                                // The adapter gets the page number along with the rows, so it can
                                // tell the first page from later ones.
                                foodNormalAdapter.changeData((List<FoodDetailDto>) msg.obj, normalPage);
                                // A full page of 30 rows moves normalPage to 2 and shows the
                                // footer for loading more; 12 rows hides the footer and leaves the
                                // page as it is.
                                if (newFood.size() > 0 && newFood.size() >= pageSize) {
                                    normalPage += 1;
                                    foodNormal.setShowFooter();
                                } else {
                                    foodNormal.setHideFooter();
                                }
                            }
                        } else {
                            // On failure of a first-page request the list is emptied, so results
                            // for an earlier search text do not stay on screen; msg.obj holds the
                            // error text shown.
                            if (normalPage == 1) {
                                foodNormalAdapter.changeData(new ArrayList<FoodDetailDto>(), normalPage);
                            }
                            Alert.show(FoodListActivity.this, msg.obj.toString());
                        }

                        // The empty hint follows whatever the adapter holds after this response,
                        // including rows kept from earlier pages.
                        if (foodNormalAdapter.getCount() > 0) {
                            tvShowHint.setVisibility(View.GONE);
                        } else {
                            tvShowHint.setVisibility(View.VISIBLE);
                        }
                        foodNormal.setShowHeader();

                        return false;
                    }
                })), new String[] { foodName, String.valueOf(normalPage), String.valueOf(pageSize) });
    }

    /**
     * 自定义列表
     */
    private void loadMy() {
        // Loads the whole own list with no arguments. Success replaces the adapter data, and
        // failure shows msg.obj as the error while the old rows stay.
        getTaskManager().submit(
                new FoodMyTask(new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        stopAnimation();
                        pullFoodMyList.RefreshComplete();
                        pullFoodMyList.notifyDidMore();
                        if (msg.what == 1) {
                            foodMyAdapter.changeData((List<FoodDetailDto>) msg.obj);
                        } else {
                            Alert.show(FoodListActivity.this, msg.obj.toString());
                        }

                        if (foodMyAdapter.getCount() > 0) {
                            tvMyHint.setVisibility(View.GONE);
                        } else {
                            tvMyHint.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                })), new String[0]);
    }

    /**
     * Pull refresh restarts at page 1 with the footer hidden. onMore asks for normalPage, which
     * the previous full-page response has already advanced.
     */
    private PullDownView.OnPullDownListener onPullDownListener = new PullDownView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            normalPage = 1;
            foodNormal.setHideFooter();
            loadNormal();
        }

        @Override
        public void onMore() {
            loadNormal();
        }
    };

    /**
     * Takes FoodSelectPopup's result: msg.obj is the food with its chosen amounts and msg.what the
     * row to scroll to.
     */
    private Handler handlerSel = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            FoodDetailDto dto = (FoodDetailDto) msg.obj;
            // When the food is already chosen, its old amounts are taken off first, so editing an
            // amount replaces it instead of adding twice. For example, kcal sum 100 with 20
            // recorded, edited to 30, gives 100 - 20 = 80, then 80 + 30 = 110.
            if (FoodListActivity.this.dto.getEat().get(dto.getFoodName()) != null) {
                FoodDetailDto eat = FoodListActivity.this.dto.getEat().get(dto.getFoodName());
                FoodListActivity.this.dto.setSumC(FoodListActivity.this.dto.getSumC() - eat.getEatCarbohydrate() > 0 ? FoodListActivity.this.dto.getSumC()
                        - eat.getEatCarbohydrate() : 0);
                FoodListActivity.this.dto.setSumD(FoodListActivity.this.dto.getSumD() - eat.getEatProtein() > 0 ? FoodListActivity.this.dto.getSumD()
                        - eat.getEatProtein() : 0);
                FoodListActivity.this.dto.setSumFat(FoodListActivity.this.dto.getSumFat() - eat.getEatFat() > 0 ? FoodListActivity.this.dto.getSumFat()
                        - eat.getEatFat() : 0);
                FoodListActivity.this.dto.setSumKcal(FoodListActivity.this.dto.getSumKcal() - eat.getEatSumKcal() > 0 ? FoodListActivity.this.dto.getSumKcal()
                        - eat.getEatSumKcal() : 0);
            }
            // put replaces any earlier entry with the same name, so the map keeps one entry per
            // food.
            FoodListActivity.this.dto.getEat().put(dto.getFoodName(), dto);
            // Shakes the summary bar to show that something was added.
            rlBg.startAnimation(AnimationUtils.loadAnimation(FoodListActivity.this, R.anim.shake));
            FoodListActivity.this.dto.setSumC(FoodListActivity.this.dto.getSumC() + dto.getEatCarbohydrate());
            FoodListActivity.this.dto.setSumD(FoodListActivity.this.dto.getSumD() + dto.getEatProtein());
            FoodListActivity.this.dto.setSumFat(FoodListActivity.this.dto.getSumFat() + dto.getEatFat());
            FoodListActivity.this.dto.setSumKcal(FoodListActivity.this.dto.getSumKcal() + dto.getEatSumKcal());
            if (isNormal) {
                foodNormalAdapter.notifyDataSetChanged();
                foodNormalList.setSelection(msg.what);
            } else {
                foodMyAdapter.notifyDataSetChanged();
                foodMyList.setSelection(msg.what);
            }
            foodMyAdapter.setEat(FoodListActivity.this.dto.getEat());
            foodNormalAdapter.setEat(FoodListActivity.this.dto.getEat());
            setDataText();
            return false;
        }
    });

    /**
     * Positions in both lists are one higher than the adapter index (header row), so one is
     * subtracted before lookup. The index passed here comes back
     * in onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FoodDetailActivity.class);
        if (isNormal) {
            intent.putExtra("position", position - 1);
            intent.putExtra("dto", foodNormalAdapter.getItem(position - 1));
        } else {
            intent.putExtra("position", position - 1);
            intent.putExtra("dto", foodMyAdapter.getItem(position - 1));
        }
        // Only result code 5 from the detail screen is acted on, in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen sends back the food and its list index. The amount already chosen, or
        // 0, is loaded into it before the same selection popup opens, and its result goes to
        // handlerSel like a normal add.
        if (resultCode == 5) {
            FoodDetailDto dto = (FoodDetailDto) data.getSerializableExtra("dto");
            int position = data.getExtras().getInt("position");
            if (this.dto.getEat().get(dto.getFoodName()) != null) {
                dto.setEat(this.dto.getEat().get(dto.getFoodName()).getEat());
            } else {
                dto.setEat(0);
            }
            new FoodSelectPopup(this, handlerSel).show(dto, position);
        }
    }

    /**
     * Long press deletes a food from the own list after confirmation. The list position is one
     * above the adapter index, so position - 1 picks the item, and the server delete uses its food
     * id.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final FoodDetailDto foodDto = (FoodDetailDto) foodMyAdapter.getItem(position - 1);
            TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(FoodListActivity.this, new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    startAnimation();
                    getTaskManager().submit(new FoodDelMyTask(new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            stopAnimation();

                            // After a successful delete, a food that was also in the meal is taken
                            // out of the sums and the map first, so the totals do not keep a food
                            // that no longer exists; the row is then removed from the adapter.
                            if (msg.what == 1) {
                                FoodDetailDto eat = FoodListActivity.this.dto.getEat().get(foodDto.getFoodName());
                                if (eat != null) {
                                    FoodListActivity.this.dto.setSumC(FoodListActivity.this.dto.getSumC() - eat.getEatCarbohydrate() > 0 ? FoodListActivity.this.dto
                                            .getSumC() - eat.getEatCarbohydrate() : 0);
                                    FoodListActivity.this.dto.setSumD(FoodListActivity.this.dto.getSumD() - eat.getEatProtein() > 0 ? FoodListActivity.this.dto
                                            .getSumD() - eat.getEatProtein() : 0);
                                    FoodListActivity.this.dto.setSumFat(FoodListActivity.this.dto.getSumFat() - eat.getEatFat() > 0 ? FoodListActivity.this.dto
                                            .getSumFat() - eat.getEatFat() : 0);
                                    FoodListActivity.this.dto.setSumKcal(FoodListActivity.this.dto.getSumKcal() - eat.getEatSumKcal() > 0 ? FoodListActivity.this.dto
                                            .getSumKcal() - eat.getEatSumKcal() : 0);
                                    FoodListActivity.this.dto.getEat().remove(foodDto.getFoodName());
                                    foodMyAdapter.setEat(FoodListActivity.this.dto.getEat());
                                    foodNormalAdapter.setEat(FoodListActivity.this.dto.getEat());
                                    setDataText();
                                }
                                foodMyAdapter.remove(position - 1);
                                foodMyAdapter.notifyDataSetChanged();
                                if (position > 0) {
                                    foodMyList.setSelection(position);
                                } else {
                                    foodMyList.setSelection(position - 1);
                                }
                            } else {
                                // On failure the list and the meal stay as they were, and a fixed
                                // error string is shown.
                                Alert.show(FoodListActivity.this, getString(R.string.food_list_pop_del_error));
                            }
                            return true;
                        }
                    })), new String[] { foodDto.getFoodId() });
                    return false;
                }
            }));
            popup.setContent(getString(R.string.food_list_pop_del));
            popup.setTitleText(getString(R.string.delete));
            popup.setSubmitText(getString(R.string.wheel_ok));
            popup.setCancelText(getString(R.string.cancel));
            popup.show();
            return true;
        }
    };

    /**
     * Redraws the summary panel from dto: the list rows come from the eat map values, the count
     * badge from its size. A sum at or below zero shows as "0". kcal is formatted to whole numbers
     * and the other sums to one decimal, so sumC 12.34 becomes "12.3" before
     * StringUtils.subZeroAndDot is applied.
     */
    private void setDataText() {
        foodDataAdapter.changeData(new ArrayList<FoodDetailDto>(dto.getEat().values()));
        if (dto.getSumKcal() <= 0) {
            initSumText(String.valueOf(0));
        } else {
            initSumText(StringUtils.subZeroAndDot(new DecimalFormat("#0").format(dto.getSumKcal()).toString()));
        }
        setCount(dto.getEat().size());
        if (dto.getSumC() <= 0) {
            tvC.setText(String.valueOf(0));
        } else {
            tvC.setText(StringUtils.subZeroAndDot(new DecimalFormat("#0.0").format(dto.getSumC()).toString()));
        }
        if (dto.getSumFat() <= 0) {
            tvFat.setText(String.valueOf(0));
        } else {
            tvFat.setText(StringUtils.subZeroAndDot(new DecimalFormat("#0.0").format(dto.getSumFat()).toString()));
        }
        if (dto.getSumD() <= 0) {
            tvProteid.setText(String.valueOf(0));
        } else {
            tvProteid.setText(StringUtils.subZeroAndDot(new DecimalFormat("#0.0").format(dto.getSumD()).toString()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes also close the keyboard.
        hideInput();
        return super.onTouchEvent(event);
    }
}
