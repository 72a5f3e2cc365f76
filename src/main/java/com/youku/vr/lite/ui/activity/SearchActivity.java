package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.widget.SearchView.SearchHistoryDao;
import com.youku.vr.baseproject.widget.SearchView.SearchItem;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.ui.fragment.SearchResultFragment;

/**
 * Search: a box in the toolbar, the user's earlier searches below it, and the results of a search
 * in a SearchResultFragment of type 3. Opened with "text" and "autoSearch", it searches at once.
 */
public class SearchActivity extends BaseActivity {
    private EditText searchEdit;
    private ListView historyList;
    private TextView clearView;
    private ArrayAdapter<String> historyAdapter;
    private SearchHistoryDao historyDao;
    private Fragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTouchEnabled(true);

        searchEdit = new EditText(this);
        searchEdit.setHint(R.string.search_tip);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString());
                return true;
            }
        });
        toolbar.addView(searchEdit, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        historyDao = new SearchHistoryDao(this);
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        historyList = new ListView(this);
        clearView = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, historyList, false);
        clearView.setText(R.string.clear);
        historyList.addFooterView(clearView);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < historyAdapter.getCount()) {
                    searchEdit.setText(historyAdapter.getItem(position));
                    search(historyAdapter.getItem(position));
                } else {
                    clearHistory();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.base_content)).addView(historyList);
        loadHistory();

        String text = getIntent().getStringExtra("text");
        if (text != null) {
            searchEdit.setText(text);
            if (getIntent().getBooleanExtra("autoSearch", false)) {
                search(text);
            }
        }
    }

    private String currentUserId() {
        String userId = PlayerPrefs.getUserId(this);
        return userId == null ? "" : userId;
    }

    private void loadHistory() {
        historyAdapter.clear();
        for (SearchItem item : historyDao.getHistoryByUser(currentUserId())) {
            historyAdapter.add(item.get_text().toString());
        }
        clearView.setVisibility(historyAdapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void clearHistory() {
        AnalyticsReporter.searchHistoryClear(this, historyAdapter.getCount());
        for (int i = 0; i < historyAdapter.getCount(); i++) {
            historyDao.deleteRecord(historyAdapter.getItem(i), currentUserId());
        }
        loadHistory();
    }

    private void search(String text) {
        text = text.trim();
        if (TextUtils.isEmpty(text)) {
            ToastHelper.show(this, getString(R.string.search_tip), Toast.LENGTH_SHORT);
            return;
        }
        historyDao.saveSearchItem(new SearchItem(text, currentUserId()));
        AnalyticsReporter.searchText(this, text);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        resultFragment = new SearchResultFragment(this, null);
        Bundle args = new Bundle();
        args.putInt("type", 3);
        args.putString("search", text);
        resultFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.base_content, resultFragment).commit();
        historyList.setVisibility(View.GONE);
    }

    /**
     * From the results, Back returns to the search history.
     */
    @Override
    public void onBackPressed() {
        if (resultFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(resultFragment).commit();
            resultFragment = null;
            loadHistory();
            historyList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
