package com.tormetra.base;

/**
 * Constants of the base layer. LANGRESOURCE names, for each translated label, the attribute id of
 * its ResourceLangitem rows and the properties that WibaseLocalizer reads the object id from and
 * writes the label to.
 */
public final class Constants {

    /**
     * The first argument is the attribute_id that the server's ResourceLangitem rows carry for the
     * label; an object without a matching row keeps its own label.
     */
    public static final class LANGRESOURCE {
        public static final LangResourceDefinition ACTIVITY_DESCRIPTION = new LangResourceDefinition(1, "description");
        public static final LangResourceDefinition PROCESSINGTYPE_DESCRIPTION = new LangResourceDefinition(2, "description");
        public static final LangResourceDefinition PROCESSINGTYPEGROUP_DESCRIPTION = new LangResourceDefinition(3, "description");
        public static final LangResourceDefinition CROP_DESCRIPTION = new LangResourceDefinition(4, "description");
        public static final LangResourceDefinition SIMPLECROP_DESCRIPTION = new LangResourceDefinition(4, "crop_id", "description");
        public static final LangResourceDefinition VARIETY_DESCRIPTION = new LangResourceDefinition(5, "description");
        public static final LangResourceDefinition STOCKTYPE_DESCRIPTION = new LangResourceDefinition(6, "description");
        public static final LangResourceDefinition SIMPLESTOCKTYPE_DESCRIPTION = new LangResourceDefinition(6, "stocktype_id", "description");
        public static final LangResourceDefinition SIMPLEPLANTING_CROPDESCRIPTION = new LangResourceDefinition(4, "crop_id", "crop_description");
        public static final LangResourceDefinition SIMPLESTOCKTRANSFER_STOCKTYPEDESCRIPTION = new LangResourceDefinition(6, "stocktype_id", "stocktype_description");
        public static final LangResourceDefinition LOCATIONTPYE_DESCRIPTION = new LangResourceDefinition(7, "description");
    }
}
