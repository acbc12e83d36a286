package com.belbeza.lucid.mobile.app.views.search.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.app.views.search.SearchConstants;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResult;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/*
  Adapter that provides result rows for the Search Results view
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataSource<SearchResult> {

  //row view type identifiers
  private static final int ROW_HEADER       = 0;
  private static final int ROW_EMPTY        = 1;
  private static final int ROW_RESULT_ITEM  = 2;
  private static final int ROW_SHOW_MORE    = 3;

  private final RequestManager mGlide;
  private final LayoutInflater mInflater;
  private final Context mContext;
  private ViewClickListener mViewClickListener;
  private final RequestOptions mRequestOptions;

  //result data
  private List<SearchResult> mResultItems = new ArrayList<>();
  private String mQuery;
  private List<String> mSkippedWords;

  //"show more" control
  private final int mPageSize = SearchConstants.PAGE_SIZE;
  /**
   * Number of result rows currently shown. It stays between 0 and the result count and grows by
   * mPageSize each time "show more" is used.
   */
  private int mLastResult = 0;


  /**
   * constructor
   *
   * @param context the context
   */
  public SearchResultsAdapter(Context context, RequestManager glide) {
    mContext = context;
    mGlide = glide;
    // Thumbnails are center-cropped to fill their view.
    mRequestOptions = new RequestOptions().centerCrop();
    mInflater = LayoutInflater.from(mContext);
  }


  /**
   * Set the ViewClickListener for handling click events.
   *
   * @param viewClickListener the ViewClickListener
   */
  public void setViewClickListener(ViewClickListener viewClickListener) {
    mViewClickListener = viewClickListener;
  }

  @Override
  public int getDataCount() {
    return (mResultItems != null) ? mResultItems.size() : 0;
  }

  @Override
  public SearchResult getDataItemAt(int index) {
    // An index outside the data yields null rather than throwing.
    return ((index < 0) || (index >= mResultItems.size())) ? null : mResultItems.get(index);
  }

  /**
   * The header row appears only while a non-empty query is set. While it shows, every data row
   * sits one position later.
   */
  private boolean getShowHeader() {
    return StringUtils.isNotEmpty(mQuery);
  }

  /**
   * Raise the number of rows shown
   */
  public void showMoreData() {
    // Adds one page, capped at the result count. With 120 results the shown count goes 50, 100,
    // 120.
    int resultCount = getDataCount();
    mLastResult = ((mLastResult + mPageSize) < resultCount) ? mLastResult + mPageSize : resultCount;
    notifyDataSetChanged();
  }

  /**
   * Clear data
   */
  public void clear() {
    clear(true);
  }

  /**
   * Clear data
   *
   * @param mustUpdate indicates whether data refresh must occur
   */
  private void clear(boolean mustUpdate) {
    // Resets the query, skipped words, results and paging. The header disappears because the query
    // becomes null.
    mQuery = null;
    mSkippedWords = null;
    mResultItems.clear();
    mLastResult = 0;
    if (mustUpdate) {
      notifyDataSetChanged();
    }
  }


  /**
   * set the result data to what is specified
   *
   * @param searchResults the search results
   */
  public void update(SearchResults searchResults) {
    // The results list must not be null. Its elements are copied into the adapter's own list, so
    // later changes to that list are not seen here.
    mQuery = searchResults.getQuery();
    mSkippedWords = searchResults.getSkippedWords();
    updateData(searchResults.getResults());
  }

  /**
   * update the data set
   *
   * @param data list of data
   */
  private void updateData(List<SearchResult> data) {
    mResultItems.clear();
    mResultItems.addAll(data);
    int resultCount = getDataCount();
    // Each new result set starts again at the first page. 30 results show all 30 rows; 80 results
    // show 50 rows plus a "show more" row.
    mLastResult = (mPageSize < resultCount) ? mPageSize : resultCount;
    notifyDataSetChanged();
  }


  /**
   * get the number of rows that the adapter represents
   *
   * @return the row count
   */
  @Override
  public int getItemCount() {
    int dataCount = getDataCount();
    // With a header, 120 results and 50 shown, the count is 1 + 50 + 1 = 52 rows. With no results,
    // only the header remains, if it is shown at all.
    int rowCount = getShowHeader() ? 1 : 0 ;

    if(dataCount > 0){
      if(mLastResult < dataCount){
        rowCount += mLastResult + 1; //the extra row is for "show more"
      } else  {
        rowCount += dataCount;
      }
    }

    return rowCount;
  }



  @Override
  public int getItemViewType(int position) {
    int dataCount = getDataCount();
    boolean showHeader = getShowHeader();

    // header
    if(position == 0 && showHeader){
      return ROW_HEADER;
    }

    // Positions after the header map to data indexes. The "show more" row sits at index
    // mLastResult, which is below dataCount whenever that row exists.
    position = (showHeader) ? position-1 : position;
    // Any position past the data is rejected.
    if(position >= dataCount){
      throw new IllegalArgumentException();
    }

    // result item
    if(position < mLastResult){
      return ROW_RESULT_ITEM;
    }

    // show more
    return ROW_SHOW_MORE;
  }



  /**
   * bind column data to the corresponding view item
   *
   * @param holder the reference to the the holder of the views
   * @param position the position index of the data
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Only header and result rows carry data; the "show more" row needs no binding.
    int rowViewType = getItemViewType(position);
    switch (rowViewType){
      case ROW_HEADER:
        bindHeaderViewHolder((HeaderViewHolder)holder, position);
        break;
      case ROW_RESULT_ITEM:
        bindResultItemViewHolder((ResultItemViewHolder) holder, position);
        break;
    }
  }

  /**
   * create ViewHolder object based on the given view type
   *
   * @param parent the parent ViewGroup
   * @param viewType the view type
   *
   * @return the the appropriate ViewHolder object
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
    RecyclerView.ViewHolder result;

    switch (viewType){
      case ROW_HEADER:
        result = createHeaderViewHolder(parent, R.layout.search_list_header);
        break;
      case ROW_EMPTY:
        View empty = mInflater.inflate(R.layout.search_list_no_results, parent, false);
        result = new SimpleViewHolder(empty);
        break;
      case ROW_RESULT_ITEM:
        result = createResultItemViewHolder(parent, R.layout.search_list_result_item);
        break;
      case ROW_SHOW_MORE:
        result = createShowMoreViewHolder(parent, R.layout.search_list_show_more);
        break;
      default:
        throw new IllegalArgumentException();
    }

    return result;
  }


  private void bindHeaderViewHolder(HeaderViewHolder holder, int position){
    Timber.d("bindHeaderViewHolder: %d", position);

    holder.searchTerm.setText(ResourceUtils.getString(R.string.search_results_for, mQuery));

    // Both branches set visibility because a recycled holder may still show an earlier header's
    // state.
    if(CollectionUtils.isNotEmpty(mSkippedWords)) {
      String commaSep = TextUtils.join(", ", mSkippedWords);
      holder.skippedWords.setText(ResourceUtils.getString(R.string.search_skipped_terms, commaSep));
      holder.skippedWords.setVisibility(View.VISIBLE);
    }else{
      holder.skippedWords.setVisibility(View.GONE);
    }

    int dataCount = getDataCount();
    String resultsCount = ResourceUtils.getQuantityString(R.plurals.search_number_results, dataCount, dataCount);
    holder.resultsCount.setText(resultsCount);
  }

  private void bindResultItemViewHolder(ResultItemViewHolder holder, int position){
    Timber.d("bindResultItemViewHolder: %d", position);

    // Shift past the header so the rank below is the 1-based data position, e.g. the first result
    // reads "1. ".
    position = (getShowHeader()) ? position-1 : position;
    SearchResult item = getDataItemAt(position);
    Entity entity = getEntity(item.getEntityId());

    // store properties that need to be RE-accessed BY the viewholder once clicked
    holder.itemView.setTag(R.id.item_id, entity.getId());
    holder.itemView.setTag(R.id.item_type, (byte) 3);

    String rank = String.format("%d. ", position+1);

    //apply italicization config
    if(LucidPlayerConfig.italiciseNames()){
      Spanned entityName = SpannableUtils.getItalicisedName(entity.getName());
      holder.itemName.setText(TextUtils.concat(rank, entityName));
    }else{
      holder.itemName.setText(rank.concat(entity.getName()));
    }

    // Builds text such as "leaf (2), stem (1)" from the term and count pairs.
    StringBuilder terms = new StringBuilder();
    for(Pair<String, Integer> termCount : item.getTermCounts()){
      if(terms.length() > 0){
        terms.append(", ");
      }

      terms.append(termCount.first).append(String.format(" (%d)", termCount.second));
    }

    String matches = ResourceUtils.getQuantityString(R.plurals.search_matching_terms, item.getTermCount(), item.getTermCount());
    // The plural text is used as a format string, with the term list appended after "; ".
    holder.matchCount.setText(String.format(matches.concat("; %s"), terms.toString()));

    boolean hasImage = entity.getHasThumbnail();
    // Clearing the image stops a recycled holder from showing another entity's thumbnail.
    if(entity.getHasThumbnail()) {
      String fullPath = MediaUtils.getThumbPath(entity.getThumbnailPath());
      ImageLoader.loadThumbnail(mGlide, holder.imageView, fullPath, mRequestOptions);
    }  else {
      ImageLoader.clearImage(mGlide, holder.imageView);
    }
    holder.imageLayout.setVisibility((hasImage) ? View.VISIBLE : View.GONE);
  }


  /**
   * create a HeaderViewHolder
   *
   * @param parent parent view group
   * @param layout corresponding layout id
   * @return a Header view holder
   */
  private HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int layout){
    View view = mInflater.inflate(layout, parent, false);
    return new HeaderViewHolder(view);
  }

  /**
   * create a "show more" view holder
   *
   * @param parent parent view group
   * @param layout corresponding layout id
   * @return a "show more" view holder
   */
  private SimpleViewHolder createShowMoreViewHolder(ViewGroup parent, int layout){
    View view = mInflater.inflate(layout, parent, false);
    SimpleViewHolder viewHolder = new SimpleViewHolder(view);
    // The listener is set once when the holder is created, not on each bind.
    viewHolder.itemView.setOnClickListener(this::onViewClicked);
    return viewHolder;
  }

  /**
   * create a ResultsItemViewHolder
   *
   * @param parent parent view group
   * @param layout id
   *
   * @return a results item view holder
   */
  private ResultItemViewHolder createResultItemViewHolder(ViewGroup parent, int layout){
    View view = mInflater.inflate(layout, parent, false);
    ResultItemViewHolder viewHolder = new ResultItemViewHolder(view);
    viewHolder.itemView.setOnClickListener(this::onViewClicked);
    return viewHolder;
  }

  /**
   * A SQLException from the lookup is rethrown as a DataAccessException.
   */
  private Entity getEntity(int entityId){
    Entity entity;
    try {
      entity = getHelper().getEntityDao().getEntity(entityId);
    } catch (SQLException e) {
      throw new DataAccessException(e.getMessage(), e);
    }

    return entity;
  }

  private DatabaseHelper getHelper(){
    return LucidPlayer.getInstance().getDatabaseHelper();
  }


  /**
   * Clicks are dropped while no listener is set.
   */
  private void onViewClicked(View view){
    if(mViewClickListener != null){
      mViewClickListener.onViewClicked(view);
    }
  }


  /**
   * View holder for the results list header
   */
  public class HeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.search_term)
    TextView searchTerm;
    @BindView(R.id.skipped_words)
    TextView skippedWords;
    @BindView(R.id.results_count)
    TextView resultsCount;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }


  /**
   * the view holder for a result item in the results list
   */
  public class ResultItemViewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.match_count)
    TextView matchCount;
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.image_layout)
    ViewGroup imageLayout;

    /**
     * constructor
     *
     * @param itemView the view associated with this viewholder
     */
    public ResultItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

}
