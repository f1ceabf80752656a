/*
 * Keeps knowledge results in four tables. The article table holds each article's list JSON and,
 * once it has been fetched, its details JSON; article_category holds article ranks per category,
 * category holds category lists per group and parent, and category_group holds the groups. The
 * read* and save* methods run their SQL synchronously, and read and write run a given Callable or
 * Runnable as a queued job. Stored ranks return each list in the order it was saved. Saves that
 * replace a list do so inside a transaction, so a failure rolls back to the old rows. The delete
 * methods find files by the names Builder gives them.
 */
package com.salesforce.android.knowledge.core.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.salesforce.android.knowledge.core.internal.model.ArticleDetailsModel;
import com.salesforce.android.knowledge.core.internal.model.ArticleListModel;
import com.salesforce.android.knowledge.core.internal.model.ArticleSummaryModel;
import com.salesforce.android.knowledge.core.internal.model.DataCategoryGroupListModel;
import com.salesforce.android.knowledge.core.internal.model.DataCategoryGroupModel;
import com.salesforce.android.knowledge.core.internal.model.DataCategoryListModel;
import com.salesforce.android.knowledge.core.internal.model.DataCategorySummaryModel;
import com.salesforce.android.knowledge.core.internal.model.DataCategoryTreeModel;
import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.core.model.DataCategoryGroup;
import com.salesforce.android.knowledge.core.model.DataCategoryGroupList;
import com.salesforce.android.knowledge.core.model.DataCategoryList;
import com.salesforce.android.knowledge.core.model.DataCategorySummary;
import com.salesforce.android.knowledge.core.model.DataCategoryTree;
import com.salesforce.android.knowledge.core.requests.ArticleListRequest;
import com.salesforce.android.service.common.fetchsave.exceptions.NoCachedResultsException;
import com.salesforce.android.service.common.http.AuthenticatedUser;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.threading.JobQueue;
import com.salesforce.android.service.common.utilities.threading.PriorityThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The local cache of knowledge results, one SQLite database per user. Reads and writes run on one
 * background thread and report on the main looper; a read that finds nothing stored fails with
 * NoCachedResultsException.
 */
public class KnowledgeDatabase extends SQLiteOpenHelper {
    private static final String PREFIX = "knowledge_";
    /**
     * Models are stored as JSON. The two adapters make Gson build DataCategoryTreeModel and
     * ArticleDetailsModel.FieldModel wherever a field is declared as DataCategoryTree or
     * ArticleDetails.Field. Dates use the pattern yyyy-MM-dd'T'HH:mm:ssX, where X takes a zone
     * offset such as Z or +01.
     */
    private static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
            .registerTypeAdapter(DataCategoryTree.class, (JsonDeserializer<DataCategoryTree>)
                    (json, type, context) -> context.deserialize(json, DataCategoryTreeModel.class))
            .registerTypeAdapter(ArticleDetails.Field.class, (JsonDeserializer<ArticleDetails.Field>)
                    (json, type, context) -> context.deserialize(json, ArticleDetailsModel.FieldModel.class))
            .create();

    private final Context mContext;
    /**
     * The executor has a single thread, so this queue's jobs run one at a time and its database
     * work never overlaps.
     */
    private final JobQueue mJobQueue = new JobQueue(Executors.newSingleThreadExecutor(PriorityThreadFactory.background()));

    KnowledgeDatabase(Context context, String name) {
        // Schema version 1 with the default cursor factory; onCreate runs on first open when the
        // file does not exist yet.
        super(context, name, null, 1);
        mContext = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // article.json holds the summary that list reads return, and details stays null until
        // saveArticleDetails fills it. title and summary are also kept as columns for the LIKE
        // search, and view_score for the most-viewed order.
        db.execSQL("CREATE TABLE article (id TEXT PRIMARY KEY, title TEXT, summary TEXT, view_score REAL, json TEXT, details TEXT)");
        // Links an article to a category along with its position in that category's list. The key
        // lets one article sit in many categories, but only once in each.
        db.execSQL("CREATE TABLE article_category (category_group TEXT, category TEXT, article_id TEXT, rank INTEGER, "
                + "PRIMARY KEY (category_group, category, article_id))");
        // Categories are keyed by group, parent and name, so each parent's children form their own
        // ordered list.
        db.execSQL("CREATE TABLE category (category_group TEXT, parent TEXT, name TEXT, label TEXT, sub_categories INTEGER, "
                + "rank INTEGER, PRIMARY KEY (category_group, parent, name))");
        // rank is the group's index in the last saved group list.
        db.execSQL("CREATE TABLE category_group (name TEXT PRIMARY KEY, rank INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs the read on the database thread; a null answer is reported as NoCachedResultsException. */
    public <T> Async<T> read(final Callable<T> read) {
        // An exception from the callable becomes the job's error.
        return mJobQueue.add(caller -> {
            T result;
            try {
                result = read.call();
            } catch (Exception e) {
                caller.setError(e);
                return;
            }
            // Every read* method here answers null when there are no rows, so an empty cache
            // reaches callers as an error rather than an empty result.
            if (result == null) {
                caller.setError(new NoCachedResultsException());
            } else {
                caller.setResult(result);
                caller.complete();
            }
        }, Looper.getMainLooper());
    }

    public Async<Void> write(final Runnable write) {
        return mJobQueue.add(caller -> {
            // The runnable runs on the queue thread, and complete follows only after it returns.
            write.run();
            caller.complete();
        }, Looper.getMainLooper());
    }

    public DataCategoryGroupList readDataCategoryGroups() {
        List<DataCategoryGroup> groups = new ArrayList<>();
        // rank restores the order of the last saveDataCategoryGroups call; each row's JSON is
        // parsed back into the model.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM category_group ORDER BY rank", null)) {
            while (cursor.moveToNext()) {
                groups.add(GSON.fromJson(cursor.getString(0), DataCategoryGroupModel.class));
            }
        }
        // Null when the table is empty, for example before any group list was saved.
        return groups.isEmpty() ? null : DataCategoryGroupListModel.fromDb(groups);
    }

    public DataCategoryGroup readDataCategoryGroup(String name) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM category_group WHERE name = ?", new String[]{name})) {
            // Only the first row is read; name is the primary key, so there is at most one.
            return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), DataCategoryGroupModel.class) : null;
        }
    }

    public void saveDataCategoryGroups(DataCategoryGroupList groupList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The old list is dropped and the new one written in the same transaction. If an
            // insert throws, setTransactionSuccessful is skipped, endTransaction rolls back, and
            // the previous groups remain.
            db.delete("category_group", null, null);
            List<DataCategoryGroup> groups = groupList.getDataCategoryGroups();
            for (int i = 0; i < groups.size(); i++) {
                ContentValues values = groupValues(groups.get(i));
                // The list index becomes rank: the third group gets rank 2, so ORDER BY rank
                // returns the list in order.
                values.put("rank", i);
                db.insert("category_group", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveDataCategoryGroup(DataCategoryGroup group) {
        // Saves or updates one group without touching the others. groupValues has no rank column,
        // so an existing row keeps its rank and a new row gets a null rank.
        upsert(getWritableDatabase(), "category_group", groupValues(group), "name = ?", group.getName());
    }

    public DataCategoryList readDataCategories(String group, String parent) {
        List<DataCategorySummary> categories = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT name, label, sub_categories FROM category "
                + "WHERE category_group = ? AND parent = ? ORDER BY rank", new String[]{group, parent})) {
            while (cursor.moveToNext()) {
                // The parent passed in is given to each summary; rows are stored under it, but the
                // column is not read back.
                categories.add(DataCategorySummaryModel.create(cursor.getString(0), cursor.getString(1), cursor.getInt(2), parent));
            }
        }
        return categories.isEmpty() ? null : DataCategoryListModel.fromDb(categories);
    }

    public void saveDataCategories(String group, String parent, DataCategoryList categoryList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Only the children of this group and parent are replaced; rows under other parents
            // stay.
            db.delete("category", "category_group = ? AND parent = ?", new String[]{group, parent});
            List<DataCategorySummary> categories = categoryList.getDataCategories();
            for (int i = 0; i < categories.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("category_group", group);
                values.put("parent", parent);
                values.put("name", categories.get(i).getName());
                values.put("label", categories.get(i).getLabel());
                values.put("sub_categories", categories.get(i).getNumSubCategories());
                // The position in the list, read back by ORDER BY rank.
                values.put("rank", i);
                db.insert("category", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The requested page of stored articles: those saved for the request's category in the order
     * the community gave them, narrowed to titles or summaries holding the search term (most viewed
     * first when no category is asked for).
     */
    public ArticleList readArticles(ArticleListRequest request) {
        StringBuilder sql = new StringBuilder("SELECT a.json FROM article a");
        List<String> args = new ArrayList<>();
        // Only the category is checked. The group is taken from the request as it is, both in this
        // join and in saveArticles.
        boolean byCategory = request.getDataCategory() != null;
        if (byCategory) {
            // The inner join keeps only articles linked to this group and category.
            sql.append(" JOIN article_category c ON c.article_id = a.id AND c.category_group = ? AND c.category = ?");
            args.add(request.getDataCategoryGroup());
            args.add(request.getDataCategory());
        }
        if (request.getSearchTerm() != null) {
            // Both placeholders get the term wrapped in %, so it may appear anywhere in the text;
            // SQLite's LIKE ignores ASCII case by default.
            sql.append(" WHERE a.title LIKE ? OR a.summary LIKE ?");
            args.add("%" + request.getSearchTerm() + "%");
            args.add("%" + request.getSearchTerm() + "%");
        }
        // Category lists come back in the order of their saved positions.
        sql.append(byCategory ? " ORDER BY c.rank" : " ORDER BY a.view_score DESC").append(" LIMIT ? OFFSET ?");
        int pageSize = request.getPageSize();
        // One row more than a page is fetched to learn whether another page exists: page 3 with
        // size 10 asks for LIMIT 11 OFFSET 20, and an 11th row means hasMore.
        args.add(String.valueOf(pageSize + 1));
        // Pages count from 1, so page 1 starts at offset 0.
        args.add(String.valueOf((request.getPageNumber() - 1) * pageSize));

        List<ArticleSummary> articles = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                articles.add(GSON.fromJson(cursor.getString(0), ArticleSummaryModel.class));
            }
        }
        // An empty page is null, so read reports it as not cached; this also happens for a page
        // past the end of a stored list.
        if (articles.isEmpty()) {
            return null;
        }
        boolean hasMore = articles.size() > pageSize;
        // The extra row is dropped: 11 rows give the first 10 with hasMore true, and 7 rows give
        // all 7 with hasMore false.
        return ArticleListModel.fromDb(hasMore ? articles.subList(0, pageSize) : articles, hasMore);
    }

    public void saveArticles(ArticleListRequest request, ArticleList articleList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            List<ArticleSummary> articles = articleList.getArticles();
            for (int i = 0; i < articles.size(); i++) {
                // Each article must be an ArticleSummaryModel, or the cast throws
                // ClassCastException and the transaction rolls back.
                ArticleSummaryModel article = (ArticleSummaryModel) articles.get(i);
                // The upsert writes only the summary columns, so details already saved for this
                // article stay in place.
                upsert(db, "article", articleValues(article), "id = ?", article.getArticleId());
                if (request.getDataCategory() != null) {
                    ContentValues link = new ContentValues();
                    link.put("category_group", request.getDataCategoryGroup());
                    link.put("category", request.getDataCategory());
                    link.put("article_id", article.getArticleId());
                    // The rank is the article's position across all pages: the third article (i =
                    // 2) of page 2 with size 10 gets 12, matching the offset readArticles uses.
                    link.put("rank", (request.getPageNumber() - 1) * request.getPageSize() + i);
                    // Replacing on the (group, category, article) key updates the rank of an
                    // article seen again instead of failing.
                    db.insertWithOnConflict("article_category", null, link, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArticleDetails readArticleDetails(String articleId) {
        // An article stored only from a list has null details, so it counts as not cached.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT details FROM article WHERE id = ? AND details IS NOT NULL",
                new String[]{articleId})) {
            return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), ArticleDetailsModel.class) : null;
        }
    }

    public void saveArticleDetails(ArticleDetails details) {
        // The details object must also be an ArticleSummaryModel; its summary columns are
        // refreshed along with the details JSON.
        ContentValues values = articleValues((ArticleSummaryModel) details);
        values.put("details", GSON.toJson(details));
        upsert(getWritableDatabase(), "article", values, "id = ?", details.getArticleId());
    }

    /** Empties this user's cache. */
    public void clearCacheForCurrentUser() {
        SQLiteDatabase db = getWritableDatabase();
        // Rows are deleted table by table, without a transaction; the file and the schema stay.
        for (String table : new String[]{"article", "article_category", "category", "category_group"}) {
            db.delete(table, null, null);
        }
    }

    /** Deletes this user's database. */
    public void deleteCacheForCurrentUser() {
        // The helper's open connection is closed before its file is deleted. A later
        // getReadableDatabase or getWritableDatabase call opens a new, empty database and runs
        // onCreate.
        close();
        mContext.deleteDatabase(getDatabaseName());
    }

    /** Deletes the database of every user. */
    public void deleteCacheForAllUsers() {
        close();
        // Matches the names Builder makes, knowledge_ plus a user id plus .db, or
        // knowledge_default.db, so the app's other databases are left as they are.
        for (String name : mContext.databaseList()) {
            if (name.startsWith(PREFIX) && name.endsWith(".db")) {
                mContext.deleteDatabase(name);
            }
        }
    }

    private static ContentValues groupValues(DataCategoryGroup group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        values.put("json", GSON.toJson(group));
        return values;
    }

    private static ContentValues articleValues(ArticleSummaryModel article) {
        ContentValues values = new ContentValues();
        values.put("id", article.getArticleId());
        values.put("title", article.getTitle());
        values.put("summary", article.getSummary());
        values.put("view_score", article.getViewScore());
        values.put("json", GSON.toJson(article, ArticleSummaryModel.class));
        return values;
    }

    private static void upsert(SQLiteDatabase db, String table, ContentValues values, String where, String arg) {
        // Update first, and insert only when no row matched. Both calls use the same values, so
        // the key column must be among them.
        if (db.update(table, values, where, new String[]{arg}) == 0) {
            db.insert(table, null, values);
        }
    }

    public static class Builder {
        Context mContext;
        AuthenticatedUser mUser;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder forUser(AuthenticatedUser user) {
            mUser = user;
            return this;
        }

        public KnowledgeDatabase build() {
            // Without a user, the file is knowledge_default.db.
            return new KnowledgeDatabase(mContext, PREFIX + (mUser == null ? "default" : mUser.getUserId()) + ".db");
        }
    }
}
