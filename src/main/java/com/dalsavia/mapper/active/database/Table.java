/*
 * Holds the SQLite schema: shared column names and, for each of the four tables, its name, the
 * column list used as the query projection, and the CREATE statement run by
 * DatabaseOpenHelper.onCreate.
 */
package com.dalsavia.mapper.active.database;

public class Table {

    /**
     * Each name is used in the CREATE strings and as a ContentValues key in the models; tables
     * that already exist keep their old columns, because the CREATE strings use if not exists.
     */
    public static final String COLUMN_ID          = "id";
    public static final String COLUMN_NAME        = "name";
    public static final String COLUMN_PRICE       = "price";
    public static final String COLUMN_TYPE        = "type";
    public static final String COLUMN_AMOUNT      = "amount";
    public static final String COLUMN_WORLD       = "world";
    public static final String COLUMN_POINTS      = "points";
    public static final String COLUMN_POSITION    = "position";
    public static final String COLUMN_PROCENT     = "procent";
    public static final String COLUMN_LEVEL       = "level";
    public static final String COLUMN_PROGRESS    = "progress";
    public static final String COLUMN_COLOR       = "color";
    public static final String COLUMN_MONEY       = "money";
    public static final String COLUMN_COINS       = "coins";

    public static final String COLUMN_STATUS      = "status";
    public static final String COLUMN_CREATED_AT  = "created_at";
    public static final String COLUMN_UPDATED_AT  = "updated_at";
    public static final String COLUMN_DELETED_AT  = "deleted_at";
    public static final String COLUMN_REFERENCE   = "reference";
    public static final String COLUMN_IDENT       = "ident";

    public static class PLAYER{
        public static final String NAME = "player";

        /**
         * This order is the projection of every player query, and PlayerModel.read reads by index
         * against it: id 0, name 1, money 2, coins 3, status 4, then the three timestamps at 5 to
         * 7. Inserting a column shifts every later index.
         */
        public static final String[] ALL_COLUMNS = {
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_MONEY,
                COLUMN_COINS,
                COLUMN_STATUS,
                COLUMN_CREATED_AT,
                COLUMN_UPDATED_AT,
                COLUMN_DELETED_AT
        };

        /**
         * id is a plain INTEGER, not a primary key, so it is stored only as supplied and the value
         * returned by insert is SQLite's separate rowid. coins and status default to 0 when an
         * insert leaves them out.
         */
        public static String CREATE =
                "create table if not exists " + NAME + " (" +
                        COLUMN_ID + " INTEGER, " +
                        COLUMN_NAME + " TEXT, " +
                        COLUMN_MONEY + " REAL, " +
                        COLUMN_COINS + " INTEGER DEFAULT '0'," +
                        COLUMN_STATUS + " INTEGER DEFAULT '0'," +
                        COLUMN_CREATED_AT + " TEXT, " +
                        COLUMN_UPDATED_AT + " TEXT, " +
                        COLUMN_DELETED_AT + " TEXT);";

    }

    public static class WORLD{
        public static final String NAME = "world";

        /**
         * World.read follows this order; level at index 3 holds the number of levels in the world,
         * not a level id.
         */
        public static final String[] ALL_COLUMNS = {
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_COLOR,
                COLUMN_LEVEL,
                COLUMN_PROGRESS,
                COLUMN_STATUS,
                COLUMN_CREATED_AT,
                COLUMN_UPDATED_AT,
                COLUMN_DELETED_AT
        };

        /**
         * The timestamp columns are TEXT but receive millisecond strings from the models, which
         * read them back with getLong.
         */
        public static String CREATE =
                "create table if not exists " + NAME + " (" +
                        COLUMN_ID + " INTEGER, " +
                        COLUMN_NAME + " TEXT, " +
                        COLUMN_COLOR + " TEXT, " +
                        COLUMN_LEVEL + " INTEGER, " +
                        COLUMN_PROGRESS + " INTEGER, " +
                        COLUMN_STATUS + " INTEGER DEFAULT '0'," +
                        COLUMN_CREATED_AT + " TEXT, " +
                        COLUMN_UPDATED_AT + " TEXT, " +
                        COLUMN_DELETED_AT + " TEXT);";
    }

    public static class LEVEL{
        public static final String NAME = "level";

        /**
         * Level.read follows this order: world 2, points 3, position 4, procent 5, status 6,
         * timestamps 7 to 9.
         */
        public static final String[] ALL_COLUMNS = {
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_WORLD,
                COLUMN_POINTS,
                COLUMN_POSITION,
                COLUMN_PROCENT,
                COLUMN_STATUS,
                COLUMN_CREATED_AT,
                COLUMN_UPDATED_AT,
                COLUMN_DELETED_AT
        };

        /**
         * As in the other tables, id is not a key, so two levels can share an id unless the caller
         * prevents it.
         */
        public static String CREATE =
                "create table if not exists " + NAME + " (" +
                        COLUMN_ID + " INTEGER, " +
                        COLUMN_NAME + " TEXT, " +
                        COLUMN_WORLD + " TEXT, " +
                        COLUMN_POINTS + " INTEGER, " +
                        COLUMN_POSITION + " INTEGER, " +
                        COLUMN_PROCENT + " INTEGER, " +
                        COLUMN_STATUS + " INTEGER DEFAULT '0'," +
                        COLUMN_CREATED_AT + " TEXT, " +
                        COLUMN_UPDATED_AT + " TEXT, " +
                        COLUMN_DELETED_AT + " TEXT);";
    }

    public static class BOOSTER{
        public static final String NAME = "booster";

        /**
         * BoosterModel.read follows this order: type 2, amount 3, price 4, status 5, timestamps 6
         * to 8.
         */
        public static final String[] ALL_COLUMNS = {
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_TYPE,
                COLUMN_AMOUNT,
                COLUMN_PRICE,
                COLUMN_STATUS,
                COLUMN_CREATED_AT,
                COLUMN_UPDATED_AT,
                COLUMN_DELETED_AT
        };

        /**
         * amount is INTEGER, so BoosterController's amount + ? and amount - ? statements do
         * numeric arithmetic on it.
         */
        public static String CREATE =
                "create table if not exists " + NAME + " (" +
                        COLUMN_ID + " INTEGER, " +
                        COLUMN_NAME + " TEXT, " +
                        COLUMN_TYPE + " INTEGER, " +
                        COLUMN_AMOUNT + " INTEGER, " +
                        COLUMN_PRICE + " INTEGER, " +
                        COLUMN_STATUS + " INTEGER DEFAULT '0'," +
                        COLUMN_CREATED_AT + " TEXT, " +
                        COLUMN_UPDATED_AT + " TEXT, " +
                        COLUMN_DELETED_AT + " TEXT);";
    }

}
