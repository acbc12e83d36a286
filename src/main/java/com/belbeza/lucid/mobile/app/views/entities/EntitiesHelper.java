/*
 * Returns an entity's name for display, passed through SpannableUtils.getItalicisedName when
 * LucidPlayerConfig.italiciseNames() is on and returned plain otherwise.
 */
package com.belbeza.lucid.mobile.app.views.entities;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.core.model.Entity;

public class EntitiesHelper {

    public static CharSequence getEntityDisplayName(Entity entity) {
        if (LucidPlayerConfig.italiciseNames()) {
            return SpannableUtils.getItalicisedName(entity.getName());
        }

        return entity.getName();
    }
}
