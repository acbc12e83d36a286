/*
 * Feeds a ListView with entity rows and grouping header rows, and adds text filtering and A–Z
 * fast-scroll sections. setEntities stores the full list, sorting it by name with a
 * primary-strength collator when sorting is on. setFilterText runs EntityFilter, whose result
 * replaces the displayed list until empty text clears it. Every position-based method reads
 * through intEntities, so counts, items, views and section lookups follow whichever list is
 * active. getView inflates one of two row layouts, caches their child views in a ViewHolder tag,
 * and binds names, thumbnails and an optional group tint. Thumbnail taps go to the registered
 * ThumbnailClickListener.
 */
package com.belbeza.lucid.mobile.app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.listener.SearchListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.utils.DatabaseUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Entity List Adapter
 */
public class EntityListAdapter extends BaseAdapter implements Filterable, SectionIndexer {

    /**
     * View type codes returned by getItemViewType. They must stay within 0 to getViewTypeCount()-1
     * because ListView uses them to index its recycled views.
     */
    private static final int ENTITY_TYPE = 0;
    private static final int GROUPING_TYPE = 1;

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Section labels for SectionIndexer, one single-letter string per ALPHABET character, filled
     * in the constructor. Section index i maps to letter i, so 0 is A and 25 is Z.
     */
    private final String[] alphabetArray;

    /**
     * Shared by sorting and by compareFirst. Primary strength ignores case and accent differences,
     * so "apple" and "Apple" compare equal and "Élan" falls under E.
     */
    private final Collator collator;

    /**
     * When true, setEntities sorts the incoming list. The binary search in getPositionForSection
     * relies on that order.
     */
    private boolean mSortData = true;
    private List<Entity> mEntities;
    /**
     * Holds the last filter result, or null when no filter is active. mFiltered decides which of
     * the two lists the adapter exposes.
     */
    private List<Entity> mFilteredEntities;
    private boolean mFiltered;
    /**
     * Kept only for getFilterText. performFiltering calls toString on the constraint, so callers
     * pass empty text rather than null to clear filtering.
     */
    private CharSequence mFilterText;

    private final Context mContext;

    private final RequestManager mGlide;
    private final RequestOptions mEntityOptions;

    private final LayoutInflater inflater;

    /**
     * Read from configuration once, at construction. getColorForGroup checks it again as its own
     * guard.
     */
    private final boolean mColorGroups;

    // Event listeners
    private SearchListener mSearchListener;
    private ThumbnailClickListener mThumbnailClickListener;

    /**
     * Created lazily by getFilter and then reused, so repeated setFilterText calls all go through
     * one Filter instance.
     */
    private Filter filter;

    /**
     * Constructor
     *
     * @param context Context
     * @param glide   Glide request manager
     */
    public EntityListAdapter(Context context, RequestManager glide) {
        mContext = context;
        mGlide = glide;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Sized to the 26 characters of ALPHABET. Each char becomes its own String so getSections
        // can return an Object array of labels.
        alphabetArray = new String[26];
        char[] alphabet = ALPHABET.toCharArray();
        for (int i = 0; i < alphabet.length; i++) {
            alphabetArray[i] = Character.toString(alphabet[i]);
        }

        // Uses the default locale's collation rules.
        collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);

        mColorGroups = LucidPlayerConfig.colorEntityGroups();

        // A boolean resource picks how thumbnails fit their view. fitCenter keeps the whole image
        // visible, while centerCrop fills the view and trims the overflow.
        if (context.getResources().getBoolean(R.bool.entity_thumb_aspect_fit)) {
            mEntityOptions = new RequestOptions().fitCenter();
        } else {
            mEntityOptions = new RequestOptions().centerCrop();
        }
    }

    public void setSortData(boolean sort) {
        mSortData = sort;
    }

    public void setSearchListener(SearchListener listener) {
        mSearchListener = listener;
    }

    public void setThumbnailListener(ThumbnailClickListener listener) {
        mThumbnailClickListener = listener;
    }

    public List<Entity> getEntities() {
        return mEntities;
    }

    /**
     * Sorts the caller's list in place rather than a copy, before a filter pass can read it.
     */
    public void setEntities(List<Entity> entities) {
        // Collections.sort is stable, so names that the collator treats as equal, such as "Oak"
        // and "oak", keep their incoming relative order.
        if (mSortData) {
            Collections.sort(entities, new Comparator<Entity>() {
                @Override
                public int compare(Entity o1, Entity o2) {
                    return collator.compare(o1.getName(), o2.getName());
                }
            });
        }

        // Only the full list is replaced. An earlier filter result stays in mFilteredEntities and
        // remains the visible list while mFiltered is true, until setFilterText runs again.
        mEntities = entities;
    }

    public boolean isFiltered() {
        return mFiltered;
    }

    public void setFiltered(boolean filtered) {
        mFiltered = filtered;
    }

    public CharSequence getFilterText() {
        return mFilterText;
    }

    public void setFilterText(CharSequence filterText) {
        // Filtering is asynchronous. Filter.filter returns at once, performFiltering runs on a
        // worker thread, and publishResults swaps the displayed list later on the UI thread.
        mFilterText = filterText;
        this.getFilter().filter(filterText);
    }

    /**
     * The single switch between the full and filtered lists. Position-based methods call it so
     * that they all agree on the same list.
     */
    private List<Entity> intEntities() {
        if (mFiltered) {
            return mFilteredEntities;
        } else {
            return mEntities;
        }
    }

    public List<Entity> getFilteredEntities() {
        return mFilteredEntities;
    }

    public void setFilteredEntities(List<Entity> filteredEntities) {
        mFilteredEntities = filteredEntities;
    }

    @Override
    public int getCount() {
        // The full list is null until setEntities has been called, and then the adapter reports
        // zero rows.
        if (intEntities() != null) {
            return intEntities().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null here and id 0 in getItemId, instead of throwing.
        if (position >= 0 && position < getCount()) {
            return intEntities().get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < getCount()) {
            return intEntities().get(position).getId();
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The list is indexed directly, so the position must lie within getCount().
     */
    @Override
    public int getItemViewType(int position) {
        int type = intEntities().get(position).getEntityType();
        // entity type 2 is a grouping
        if (type == 2) {
            return GROUPING_TYPE;
        } else {
            return ENTITY_TYPE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final int viewType = getItemViewType(position);

        View row = convertView;
        // A recycled row is reused only if its holder records the same view type. Otherwise a
        // fresh row of the needed layout is inflated, because the two layouts carry different
        // child views.
        if (row == null || getViewHolder(row).viewType != viewType) {
            if (viewType == GROUPING_TYPE) {
                row = newGroupingView(viewGroup);
            } else {
                row = newEntityView(viewGroup);
            }
        }

        // Binding runs for new and recycled rows alike. That is why each bind method sets both
        // visible and hidden states, rather than assuming a fresh row.
        if (viewType == GROUPING_TYPE) {
            bindGroupingView(row, intEntities().get(position));
        } else {
            bindEntityView(row, intEntities().get(position));
        }

        return row;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new EntityFilter();
        }
        return filter;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section >= alphabetArray.length) {
            return -1;
        }

        String letter = alphabetArray[section];

        // Binary search for the first row whose name starts with a character collating at or after
        // the letter, assuming the same collator sorted the list. Example with Apple, Bee, Cat and
        // letter B: probe 1 matches but the window starts at 0, so end becomes 1. Probe 0 is
        // before B, so start becomes 1, the loop ends, and 1 is returned. For Z every probe is
        // earlier, so count, 3, comes back. An empty list returns 0, and sections past Z return
        // -1.
        int count = getCount();
        int startIndex = 0;
        int endIndex = startIndex + count;
        int orientationIndex = startIndex + (endIndex - startIndex) / 2;

        while (orientationIndex < endIndex) {
            String itemSection = ((Entity) getItem(orientationIndex)).getName();
            int value = compareFirst(itemSection, letter);
            if (value != 0) {
                if (value < 0) {
                    // The probed row is before the letter, so the window moves past it. Running
                    // off the end means every row is earlier, and the list length is returned.
                    orientationIndex++;
                    if (orientationIndex >= count) {
                        return count;
                    } else {
                        startIndex = orientationIndex;
                    }
                } else {
                    endIndex = orientationIndex;
                }
            } else {
                // A match ends the search only when the window starts there, because an earlier
                // row may share the letter. Otherwise the end is pulled in to keep looking left.
                if (startIndex == orientationIndex) {
                    return orientationIndex;
                } else {
                    endIndex = orientationIndex;
                }
            }
            orientationIndex = startIndex + (endIndex - startIndex) / 2;
        }
        return orientationIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Linear scan over the letters. A position past the list, an empty name, or a first
        // character outside A–Z such as a digit falls back to section 0.
        if (position < getCount()) {
            String itemSection = intEntities().get(position).getName();
            for (int i = 0; i < alphabetArray.length; i++) {
                if (compareFirst(itemSection, alphabetArray[i]) == 0) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return alphabetArray;
    }

    @Override
    public boolean isEnabled(int position) {
        // Grouping rows report disabled, so ListView does not treat them as clickable or
        // selectable.
        final int viewType = getItemViewType(position);
        return viewType == ENTITY_TYPE;
    }

    private void bindEntityView(View row, Entity data) {
        ViewHolder viewHolder = (ViewHolder) row.getTag();

        // Configuration decides whether names pass through SpannableUtils for italics. Otherwise
        // the plain text is shown.
        if (LucidPlayerConfig.italiciseNames()) {
            viewHolder.name.setText(SpannableUtils.getItalicisedName(data.getName()));
        } else {
            viewHolder.name.setText(data.getName());
        }

        // A blank secondary name hides its line with GONE, so the row collapses instead of leaving
        // an empty gap.
        if (StringUtils.isNotBlank(data.getOtherName())) {
            if (LucidPlayerConfig.italiciseOtherNames()) {
                viewHolder.otherName.setText(SpannableUtils.getItalicisedName(data.getOtherName()));
            } else {
                viewHolder.otherName.setText(data.getOtherName());
            }
            viewHolder.otherName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.otherName.setVisibility(View.GONE);
        }

        if (LucidPlayerConfig.entityTextIcons() && data.getHasFactSheet()) {
            viewHolder.textMedia.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textMedia.setVisibility(View.GONE);
        }

        // Only rows with a thumbnail get a click listener and tags. The tags carry the item type
        // and entity id that ThumbClickListener reads back on tap.
        if (data.getHasThumbnail()) {
            String imagePath = MediaUtils.getThumbPath(data.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, viewHolder.thumbnail, imagePath, mEntityOptions);
            viewHolder.thumbnail.setOnClickListener(new ThumbClickListener());
            // The byte cast matters because onClick casts this tag back to byte. A boxed Integer
            // stored here would fail that cast.
            viewHolder.thumbnail.setTag(R.id.item_type, (byte) 3);
            viewHolder.thumbnail.setTag(R.id.item_id, data.getId());
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
        } else {
            // The image is cleared so that a recycled row does not keep showing another entity's
            // picture.
            ImageLoader.clearImage(mGlide, viewHolder.thumbnail);
            viewHolder.thumbnail.setVisibility(View.GONE);
        }

        // Tints the row background with the parent grouping's color resource, multiplied over the
        // existing drawable. -1 means no color was found, and a recycled row's tint is cleared.
        if (mColorGroups) {
            // Looks up the parent grouping in the database each time a row is bound.
            int groupColor = getColorForGroup(data.getId());
            if (groupColor != -1) {
                LinearLayout rowLayout = row.findViewById(R.id.row_layout);
                Drawable drawable = rowLayout.getBackground();
                drawable.setColorFilter(new PorterDuffColorFilter(groupColor, PorterDuff.Mode.MULTIPLY));
            } else {
                row.findViewById(R.id.row_layout).getBackground().clearColorFilter();
            }
        }
    }

    /**
     * Grouping rows show only the name, with the thumbnail cleared and hidden. Being protected,
     * the method can be overridden by a subclass.
     */
    protected void bindGroupingView(View row, Entity data) {
        ViewHolder viewHolder = (ViewHolder) row.getTag();

        viewHolder.name.setText(data.getName());

        ImageLoader.clearImage(mGlide, viewHolder.thumbnail);
        viewHolder.thumbnail.setVisibility(View.GONE);
    }

    /**
     * Compare the first character of the data text with the letter
     *
     * @param text   Entity text
     * @param letter Alphabet letter
     * @return a negative value if the first character of the data text comes before the letter,
     * -1 if the text is empty
     */
    private int compareFirst(String text, String letter) {
        // Only the first character goes through the collator, so "apple" against "A" returns 0. An
        // empty name returns -1, which the section search treats as coming before every letter.
        if (text.length() > 0) {
            return collator.compare(text.substring(0, 1), letter);
        } else {
            return -1;
        }
    }

    /**
     * Entity rows fill all four holder views. Grouping rows leave textMedia and otherName null, so
     * each layout must only be bound by its own bind method.
     */
    private View newEntityView(ViewGroup parent) {
        View row = inflater.inflate(R.layout.entity_list_row, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.viewType = ENTITY_TYPE;
        viewHolder.textMedia = row.findViewById(R.id.text_media);
        viewHolder.name = row.findViewById(R.id.name);
        viewHolder.otherName = row.findViewById(R.id.other_name);
        viewHolder.thumbnail = row.findViewById(R.id.thumbnail);

        row.setTag(viewHolder);
        return row;
    }

    private View newGroupingView(ViewGroup parent) {
        View row = inflater.inflate(R.layout.entity_group_row, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.viewType = GROUPING_TYPE;
        viewHolder.name = row.findViewById(R.id.name);
        viewHolder.thumbnail = row.findViewById(R.id.thumbnail);

        row.setTag(viewHolder);
        return row;
    }

    /**
     * A row without a ViewHolder tag gets an empty holder whose viewType is the byte default 0,
     * the same value as ENTITY_TYPE.
     */
    private ViewHolder getViewHolder(View row) {
        if (row.getTag() instanceof ViewHolder) {
            return (ViewHolder) row.getTag();
        } else {
            return new ViewHolder();
        }
    }

    /**
     * Resolves a color from the entity's parent grouping. The DAO gives a parent id, where -1 is
     * treated as none, and a color resource named "group_" plus that id is looked up, so parent 12
     * gives group_12. A zero resource id, no parent, or a SQLException all end in -1, which
     * bindEntityView reads as no tint.
     */
    private synchronized int getColorForGroup(int entityId) {
        if (!mColorGroups) {
            return -1;
        }
        try {
            int groupingId = DatabaseUtils.getDatabaseHelper().getEntityDao().getParentId(entityId);

            if (groupingId != -1) {
                int colorId = ResourceUtils.getResourceIdentifier("group_" + groupingId, "color");
                if (colorId != 0) {
                    return ContextCompat.getColor(LucidPlayer.getContext(), colorId);
                }
            }
        } catch (SQLException ex) {
            Timber.e(ex, "Exception: %s", ex.getMessage());
        }
        return -1;
    }

    /**
     * Cached child views for one row, stored as the row's tag. viewType lets getView tell whether
     * a recycled row fits the layout it needs.
     */
    private static class ViewHolder {
        byte viewType;

        ImageView textMedia;

        ImageView thumbnail;

        TextView name;

        TextView otherName;
    }

    /**
     * A new instance is attached on each entity bind. It reads the type and id tags set in
     * bindEntityView and does nothing while no thumbnail listener is registered.
     */
    private class ThumbClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            byte objectType = (byte) view.getTag(R.id.item_type);
            int objectId = (int) view.getTag(R.id.item_id);

            if (mThumbnailClickListener != null) {
                mThumbnailClickListener.onThumbnailClicked(objectType, objectId);
            }
        }
    }

    /**
     * Custom Filter to filter on entity and other name
     */
    private class EntityFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-cased with the default locale, and contains lower-cases names the same way.
            // Matching is therefore a case-insensitive substring search, so "ow" matches "Barn
            // Owl".
            String filterString = constraint.toString().toLowerCase(Locale.getDefault());

            FilterResults results = new FilterResults();

            // Empty text leaves results.values null, which publishResults reads as no filter, and
            // the full list is restored.
            if (StringUtils.isNotEmpty(filterString)) {
                List<Entity> filteredEntities = new ArrayList<>();

                // The scan covers the full list, not the earlier result, so each search starts
                // from all entities. Grouping rows, type 2, are left out of results.
                for (Entity entity : getEntities()) {
                    if (entity.getEntityType() != 2) {
                        if (contains(entity.getName(), filterString)
                                || contains(entity.getOtherName(), filterString)) {

                            filteredEntities.add(entity);
                        }
                    }
                }

                results.count = filteredEntities.size();
                results.values = filteredEntities;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null values mean the filter text was empty. An empty list still counts as filtered,
            // so a search with no matches shows zero rows rather than everything.
            boolean filtered = results.values != null;

            setFiltered(filtered);

            if (filtered) {
                // noinspection unchecked
                setFilteredEntities((List<Entity>) results.values);
            } else {
                setFilteredEntities(null);
            }

            // The listener learns whether a filter is active, not how many rows matched.
            if (mSearchListener != null) {
                mSearchListener.searchResults(filtered);
            }
        }

        /**
         * Null or blank names never match, which covers entities with no other name.
         */
        private boolean contains(String name, String filterString) {
            return !StringUtils.isBlank(name) && name.toLowerCase().contains(filterString);
        }
    }
}
