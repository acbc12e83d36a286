/*
 * View model for one feature row in an expandable list, holding display fields copied from a
 * Feature and, for type 1 features, its list of states. Its children are an optional comments row
 * first, then one row for type 2 features or one row per state for type 1. getChildCount and
 * getChildViewType both follow this layout, so a change to one must be matched in the other.
 */
package com.belbeza.lucid.mobile.app.views.features.model;

import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.List;

public class FeatureItem implements ExpandableGroup<State> {

    private int id;

    private byte featureType;

    private int groupId;

    private String comments;

    private String name;

    private String units;

    private String factSheetPath;

    private String thumbnailPath;

    /**
     * Null until setStates is called; getStateCount treats null as zero states.
     */
    private List<State> states;

    public void setId(int id) {
        this.id = id;
    }

    public void setFeatureType(byte featureType) {
        this.featureType = featureType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setFactSheetPath(String factSheetPath) {
        this.factSheetPath = factSheetPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setStates(List<State> states) {
        this.states = states;
    }

    public int getId() {
        return id;
    }

    public byte getFeatureType() {
        return featureType;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getComments() {
        return comments;
    }

    public String getName() {
        return name;
    }

    public String getUnits() {
        return units;
    }

    public String getFactSheetPath() {
        return factSheetPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public List<State> getStates() {
        return states;
    }

    protected FeatureItem() {
    }

    /**
     * Copies every display field but leaves states null; setStates must be called separately.
     */
    public FeatureItem(Feature feature) {
        this.id = feature.getId();
        this.featureType = feature.getFeatureType();
        this.groupId = feature.getGroupId();
        this.comments = feature.getComments();
        this.name = feature.getName();
        this.units = feature.getUnits();
        this.factSheetPath = feature.getFactSheetPath();
        this.thumbnailPath = feature.getThumbnailPath();
    }

    /**
     * Example: a type 1 feature with comments and 3 states has 1 + 3 = 4 children; a type 2
     * feature without comments has 1; any other type has 1 if it has comments and 0 otherwise.
     */
    @Override
    public int getChildCount() {
        // +1 for the comments if exists
        // +1 for the numeric input child
        // If enumerated, use the state count of child
        int childCount = (hasComments())? 1 : 0;
        if(2 == featureType) {
            childCount++;
        } else if(1 == featureType) {
            childCount += getStateCount();
        }

        return childCount;
    }

    /**
     * When comments exist, position 0 gets view type 4; every later position gets 6 for type 2 and
     * 5 for type 1. Example: type 1 with comments gives 4 at position 0 and 5 from position 1 on.
     * Any other type gets -1 beyond the comments row.
     */
    @Override
    public int getChildViewType(int position) {

        // The comments child comes first if exists, followed by the
        // numeric input or the states
        boolean showComments = hasComments();
        int viewType = -1;

        if(position >= ((showComments)? 1 : 0)) {
            if(2 == featureType) {
                viewType = 6;
            } else if(1 == featureType) {
                viewType = 5;
            }
        } else {
            if(showComments) {
                viewType = 4;
            }
        }

        return viewType;
    }

    @Override
    public boolean isExpandable() {
        // Only types 1 and 2 expand, even though a feature of another type that has comments still
        // reports one child.
        return 2 == featureType
                || 1 == featureType;
    }

    public int getStateCount() {
        return (states != null)? states.size() : 0;
    }

    /**
     * Comments, factsheet and thumbnail count as present only when StringUtils.isNotEmpty accepts
     * the field; hasComments shapes both child methods above.
     */
    public boolean hasComments() {
        return StringUtils.isNotEmpty(comments);
    }

    public boolean hasFactsheet() {
        return StringUtils.isNotEmpty(factSheetPath);
    }

    public boolean hasThumbnail() {
        return StringUtils.isNotEmpty(thumbnailPath);
    }
}
