package app.api.contract;

import android.database.Cursor;
import app.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryUsersCallable implements Callable<Object> {
    public final UserDaoImpl database;
    public final g.u.l_2 query;

    public QueryUsersCallable(UserDaoImpl userDaoImpl, g.u.l_2 queryUsers) {
        this.database = userDaoImpl;
        this.query = queryUsers;
    }

    @Override
    public Object call() {
        // Every User column is NOT NULL in the schema, so the string reads here are expected to
        // return values for every row.
        Cursor queryResult = g.u.r.b.a(this.database.database, query, false, null);

        try {
            // Indexes are resolved by name before the loop; if the query does not select a column,
            // this lookup throws before any row is read.
            int columnIndexId = f.a.a.a.a.a(queryResult, "id");
            int columnIndexFirstName = f.a.a.a.a.a(queryResult, "firstName");
            int columnIndexLastName = f.a.a.a.a.a(queryResult, "lastName");
            int columnIndexPhoto = f.a.a.a.a.a(queryResult, "photo");
            int columnIndexDeactivated = f.a.a.a.a.a(queryResult, "deactivated");
            int columnIndexAge = f.a.a.a.a.a(queryResult, "age");
            int columnIndexCity = f.a.a.a.a.a(queryResult, "city");
            int columnIndexCountry = f.a.a.a.a.a(queryResult, "country");
            int columnIndexLastSeen = f.a.a.a.a.a(queryResult, "lastSeen");
            int columnIndexCanWritePrivateMessage = f.a.a.a.a.a(queryResult, "canWritePrivateMessage");
            int columnIndexCanSendFriendRequest = f.a.a.a.a.a(queryResult, "canSendFriendRequest");
            int columnIndexIsClosed = f.a.a.a.a.a(queryResult, "isClosed");
            int columnIndexBlacklistedByOpponent = f.a.a.a.a.a(queryResult, "blacklisted_by_opponent");
            int columnIndexBlacklistedByMe = f.a.a.a.a.a(queryResult, "blacklisted_by_me");
            int columnIndexCommonCount = f.a.a.a.a.a(queryResult, "commonCount");
            int columnIndexIsFriend = f.a.a.a.a.a(queryResult, "isFriend");
            int columnIndexRelation = f.a.a.a.a.a(queryResult, "relation");
            int columnIndexIsVisited = f.a.a.a.a.a(queryResult, "isVisited");
            int columnIndexIsShowNow = f.a.a.a.a.a(queryResult, "isShowNow");
            int columnIndexIsLiked = f.a.a.a.a.a(queryResult, "isLiked");
            int columnIndexIsSaved = f.a.a.a.a.a(queryResult, "isSaved");
            int columnIndexIsGroupsChecked = f.a.a.a.a.a(queryResult, "isGroupsChecked");
            int columnIndexStatus = f.a.a.a.a.a(queryResult, "status");

            // An empty result gives an empty list rather than null.
            List allUsers = new ArrayList(queryResult.getCount());

            while (queryResult.moveToNext()) {
                // Arguments follow the User constructor's order, which matches the table's column
                // order; inserting a column means updating both in place.
                allUsers.add(new User(
                                queryResult.getInt(columnIndexId),
                                queryResult.getString(columnIndexFirstName),
                                queryResult.getString(columnIndexLastName),
                                queryResult.getString(columnIndexPhoto),
                                queryResult.getInt(columnIndexDeactivated) != 0,
                                queryResult.getInt(columnIndexAge),
                                queryResult.getString(columnIndexCity),
                                queryResult.getString(columnIndexCountry),
                                queryResult.getLong(columnIndexLastSeen),
                                queryResult.getInt(columnIndexCanWritePrivateMessage) != 0,
                                queryResult.getInt(columnIndexCanSendFriendRequest) != 0,
                                queryResult.getInt(columnIndexIsClosed) != 0,
                                queryResult.getInt(columnIndexBlacklistedByOpponent) != 0,
                                queryResult.getInt(columnIndexBlacklistedByMe) != 0,
                                queryResult.getInt(columnIndexCommonCount),
                                queryResult.getInt(columnIndexIsFriend) != 0,
                                queryResult.getInt(columnIndexRelation),
                                queryResult.getInt(columnIndexIsVisited) != 0,
                                queryResult.getInt(columnIndexIsShowNow) != 0,
                                queryResult.getInt(columnIndexIsLiked) != 0,
                                queryResult.getInt(columnIndexIsSaved) != 0,
                                queryResult.getInt(columnIndexIsGroupsChecked) != 0,
                                database.statusConverter.fromCode(queryResult.getInt(columnIndexStatus)))
                );
            }
            // Users are returned in the order the query produced them; no sorting happens here.
            return allUsers;
        } finally {
            queryResult.close();
            // The query object is released after closing the cursor, whether or not building a
            // user threw.
            this.query.b();
        }
    }
}
