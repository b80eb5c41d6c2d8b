/*
 * Shows a search screen with two stacked containers: a recommendation card list and a results
 * fragment. Both are added once in initView and then switched by visibility, never replaced.
 * Submitting a non-empty query shows the results container and posts the keyword String on the
 * default EventBus for subscribers. Clearing the text or closing the search view brings the
 * recommendations back. Pressing back while the box has text only clears the box.
 */
package com.evtetor.lite.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtetor.lite.R;
import com.evtetor.lite.ui.fragment.LiteCardPageFragment;
import com.evtetor.lite.ui.fragment.SearchPageFragment;
import com.mappkit.flowapp.model.entity.ChannelEntity;
import com.mappkit.flowapp.ui.fragment.PageFragment;
import com.mappkit.flowapp.widget.view.SearchView;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends FullScreenBaseActivity implements View.OnClickListener {
    SearchView mSearchView;
    ImageView mBtnBack;
    LinearLayout mSearchRecommend;
    LinearLayout mSearchResult;
    /**
     * The last submitted non-empty keyword; only onSearch sets it.
     */
    private String mKeyWord;

    private static final String TAG = SearchActivity.class.getSimpleName();


    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        super.initView();
        mSearchView = findViewById(R.id.sv_search_bar);
        mBtnBack = findViewById(R.id.iv_back);
        mSearchRecommend = findViewById(R.id.fl_search_recommend);
        mSearchResult = findViewById(R.id.fl_search_result);

        mSearchView.setHintTextColor(getResources().getColor(R.color.white));
        mSearchView.setTextColor(getResources().getColor(R.color.white));
        mSearchView.setSearchIcon(R.mipmap.icon_line_search);
        mSearchView.setSearchDeleteImage(R.mipmap.icon_delete_line);
        // Both fragments exist from the start. Because showSearchResult only toggles visibility,
        // the results fragment is never removed between searches.
        addSearchRecommendFragment();
        addSearchResultFragment();
    }

    @Override
    public void initListener() {
        super.initListener();
        mBtnBack.setOnClickListener(this);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied box switches back to recommendations. Typing alone does not
                // search until the query is submitted.
                if (TextUtils.isEmpty(newText)) {
                    showSearchResult(false);
                }
                return false;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                showSearchResult(false);
                return false;
            }
        });
    }

    /**
     * 添加搜索推荐fragment
     */
    protected void addSearchRecommendFragment(){
        // The recommendation list is a card-API channel pointing at a fixed endpoint labelled for
        // search recommendations. It is built through the generic PageFragment factory as a
        // LiteCardPageFragment.
        String apiUrl = "http://k.cards.example/api/v1/card_list?label=kid_lite_search_recommend";
        ChannelEntity entity = new ChannelEntity();
        entity.setType(ChannelEntity.TYPE_CARD_API);
        entity.setUrl(apiUrl);
        Class clazz = LiteCardPageFragment.class;
        PageFragment fragment = PageFragment.getInstance(entity, clazz);
        /***关键代码部分**/
        //1、使用Fragment管理者
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        //2、使用Fragment事务
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        //3、进行添加、移除、替换
        /**参数1：父视图的ID。
         *参数2：要添加的fragment对象
         */
        transaction.add(R.id.fl_search_recommend, fragment);
        //4、提交事务
        transaction.commit();
    }

    /**
     * 添加搜索结果fragment
     */
    protected void addSearchResultFragment(){
        // Created through the fragment's own factory and added to the results container. It is
        // added once, and later searches reach it only through posted events.
        SearchPageFragment fragment = SearchPageFragment.getInstance();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.fl_search_result, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        }
    }


    /**
     * 处理返回键，有搜索词时先清空搜索框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        // Back with text in the box resets the box and returns false without leaving. Back on an
        // empty box, and any other key, goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !TextUtils.isEmpty(mSearchView.getKeyword())) {
            mSearchView.reset();
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    /**
     * Empty keywords are ignored: the visible container stays as it is and nothing is posted. The
     * event is a bare String, so every EventBus subscriber for String receives it.
     */
    public void onSearch(String keyword){
        mKeyWord = keyword;
        if (!TextUtils.isEmpty(mKeyWord)) {
            showSearchResult(true);
            //发送EventBus搜索事件
            EventBus.getDefault().post(keyword);
        }

    }

    /**
     * 切换显示搜索推荐和搜索结果的layout
     */
    private void showSearchResult(boolean isShow) {
        // The two containers are always switched in opposite directions, so exactly one of them is
        // visible after each call.
        if (isShow) {
            mSearchResult.setVisibility(View.VISIBLE);
            mSearchRecommend.setVisibility(View.GONE);
        } else {
            mSearchResult.setVisibility(View.GONE);
            mSearchRecommend.setVisibility(View.VISIBLE);
        }
    }

}
