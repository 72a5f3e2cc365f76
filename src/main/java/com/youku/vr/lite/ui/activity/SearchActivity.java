/*
 * Shows a search box in the toolbar and, in base_content, a list of saved searches for the current
 * user id that ends in a clear row. Text from the keyboard, a history row or the opening intent
 * goes through search. search saves the term, hides the keyboard, replaces the content with a new
 * SearchResultFragment and hides the history. Back removes that result and reloads the history so
 * the new term appears; only when no result is shown does Back leave the screen.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.widget.SearchView.ListDividerDecoration;
import com.youku.vr.baseproject.widget.SearchView.SearchHistoryDao;
import com.youku.vr.baseproject.widget.SearchView.SearchItem;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.ui.fragment.SearchResultFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Search: a box in the toolbar, the user's earlier searches below it, and the results of a search
 * in a SearchResultFragment of type 3. Opened with "text" and "autoSearch", it searches at once.
 */
public class SearchActivity extends BaseActivity {
    private EditText searchEdit;
    private RecyclerView historyList;
    /**
     * Backing list of the adapter; loadHistory refills it in place, so the adapter keeps the same
     * reference.
     */
    private final List<SearchItem> history = new ArrayList<>();
    private SearchHistoryDao historyDao;
    /**
     * Non-null only while a result is shown; Back uses it to choose between returning to the
     * history and leaving.
     */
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
        // Any editor action, not only the search key, runs a search on the box's text.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString());
                return true;
            }
        });
        toolbar.addView(searchEdit, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        historyDao = new SearchHistoryDao(this);
        historyList = new RecyclerView(this);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.addItemDecoration(new ListDividerDecoration(this));
        // The earlier searches, then a last row that clears them
        historyList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                TextView row = (TextView) holder.itemView;
                // The row one past the last search is the clear row: with 3 searches, positions 0
                // to 2 are searches and position 3 clears.
                boolean clear = position == history.size();
                row.setText(clear ? getString(R.string.clear) : history.get(position).get_text());
                row.setCompoundDrawablesWithIntrinsicBounds(clear ? 0 : history.get(position).get_icon(), 0, 0, 0);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because the bound position can be
                        // stale after a reload; NO_POSITION, seen during a pending update, makes
                        // the click do nothing.
                        int at = holder.getAdapterPosition();
                        if (at == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (at < history.size()) {
                            String text = history.get(at).get_text().toString();
                            searchEdit.setText(text);
                            search(text);
                        } else {
                            clearHistory();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // An empty history shows no rows at all, so the clear row never appears alone.
                return history.isEmpty() ? 0 : history.size() + 1;
            }
        });
        ((ViewGroup) findViewById(R.id.base_content)).addView(historyList);
        loadHistory();

        // A passed "text" only fills the box; it is searched at once only when "autoSearch" is
        // true.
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
        // Without a stored user id the history is kept under an empty id, which every search made
        // signed out shares.
        return userId == null ? "" : userId;
    }

    private void loadHistory() {
        history.clear();
        history.addAll(historyDao.getHistoryByUser(currentUserId()));
        historyList.getAdapter().notifyDataSetChanged();
    }

    private void clearHistory() {
        // The count is reported before deletion; each entry is then removed by its text and the
        // current user, and the reload makes the adapter show what remains.
        AnalyticsReporter.searchHistoryClear(this, history.size());
        for (SearchItem item : history) {
            historyDao.deleteRecord(item.get_text().toString(), currentUserId());
        }
        loadHistory();
    }

    private void search(String text) {
        // Trimming first means a box holding only spaces counts as empty and shows the hint as a
        // toast instead of searching.
        text = text.trim();
        if (TextUtils.isEmpty(text)) {
            ToastHelper.show(this, getString(R.string.search_tip), Toast.LENGTH_SHORT);
            return;
        }
        historyDao.saveSearchItem(new SearchItem(text, currentUserId()));
        AnalyticsReporter.searchText(this, text);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        // Each search makes a new fragment; replace drops the previous result fragment from
        // base_content, while the history RecyclerView, a plain child view, is only hidden.
        resultFragment = new SearchResultFragment(this, null);
        Bundle args = new Bundle();
        // The term is passed under "search" alongside type 3.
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
            // The reload picks up the term that search saved while the result was shown.
            loadHistory();
            historyList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
