/*
 * Links one image row in feature_image to its owning Feature through a foreign column, with the
 * image fields inherited from BaseImage.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.FeatureImageDaoImpl;

@DatabaseTable(daoClass = FeatureImageDaoImpl.class, tableName = "feature_image")
public class FeatureImage extends BaseImage {

    public static final String FEATURE_ID_FIELD = "feature_id";

    /**
     * Foreign reference; after a load only the id may be filled in, so callers needing other
     * Feature fields must refresh it.
     */
    @DatabaseField(columnName = FEATURE_ID_FIELD, foreign = true)
    private Feature feature;

    public FeatureImage() {
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("FeatureImage[");
        buffer.append("id=").append(getId());
        buffer.append(",caption=").append(caption);
        buffer.append(",filename=").append(filename);
        buffer.append(",position=").append(position);
        // Prints -1 when no feature is attached; unlike EntityImage, size is not printed.
        buffer.append(",feature_id=").append((feature == null) ? -1 : feature.getId());
        buffer.append("]");
        return buffer.toString();
    }

}
