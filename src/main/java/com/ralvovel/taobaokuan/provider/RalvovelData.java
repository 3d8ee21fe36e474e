package com.ralvovel.taobaokuan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class holding the provider authority, the database name and version, and the
 * column-name constants.
 */
public class RalvovelData {
	
    /**
     * The authority for the ralvovel provider
     */
    public static final String AUTHORITY = "com.ralvovel.provider";

    /**
     * The content:// style URL for the top-level ralvovel authority
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    
    public static final String DATABASE_NAME = "com_ralvovel_global.db";
    public static final int DATABASE_VERSION = 10;
    
    /**
     * Sentinel meaning "no id", so a stored id of 0 is treated as absent.
     */
    public static final long INVALID_ID = 0;
    
    /**
     * Base bean columns
     */
    public interface BaseBeanColumns extends BaseColumns {
        /**
         * The id of a bean.
         */
        public static final String ID = "id";
        
        public static final String TITLE = "title";

        public static final String DESCRIPTION = "description";
        
        public static final String IMAGES = "images";

        public static final String CATEGORIES = "categories";
        

    }
    
    /**
     * Column definitions for products
     */
    public interface ProductColumns extends BaseBeanColumns {
    	  /**
         * The id of the question.
         */
        public static final String QUESTION_ID = "question_id";
        public static final String URL = "url";
        public static final String PRICE = "price";
        public static final String TID = "tid";
        public static final String SHARED = "shared";
    }
    
    /**
     * Column definitions for questions
     */
    public interface QuestionColumns extends BaseBeanColumns {
    	public final static String period = "period";
    }
}
