/*
 * Holds four untyped slots whose use depends on the constructor. The int constructor with 2
 * prepares an HTTP request builder, with "GET" in graph and headers in items; build turns it into
 * a Request once database holds a Url. Any other int prepares a dependency graph that
 * visitDependencies walks. The SystemIdInfo methods instead expect database to hold the Room
 * database and graph an InsertionAdapter. The Cipher constructor keeps only the cipher, in graph,
 * and the no-argument constructor leaves every slot null.
 */
package app.work;

import http.HeadersBuilder;
import http.Request;
import http.Url;

import app.biometric.BiometricUtils;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import java.util.ArrayList;
import java.util.HashSet;

import javax.crypto.Cipher;

import collection.ArrayBackedMap;

import pools.BoundedPool;

public final class SystemIdInfoStore {

    public Object database;

    public Object graph;

    public Object items;

    public Object visited;

    public SystemIdInfoStore(int i) {
        switch (i) {
            case 2:
                this.graph = "GET";
                this.items = new HeadersBuilder(0);
                break;
            default:
                this.database = new BoundedPool(10);
                this.graph = new ArrayBackedMap();
                this.items = new ArrayList();
                this.visited = new HashSet();
                break;
        }
    }

    public SystemIdInfoStore(Cipher cipher) {
        this.database = null;
        this.graph = cipher;
        this.items = null;
        this.visited = null;
    }

    public final Request build() {
        // A database slot that is not a Url fails the cast, and a null one throws the url == null
        // error.
        if (((Url)database) != null) {
            return new Request(this);
        }
        throw new IllegalStateException("url == null");
    }

    public SystemIdInfoStore() {
    }

    /**
     * Depth-first post-order: a node joins sorted only after all its edges, so every dependency
     * precedes its dependents. For example, A to B and B to C yields C, B, A. visiting holds the
     * current path, so meeting a node already on it means a cycle. Nodes already sorted are
     * skipped, so shared dependencies appear once.
     */
    public void visitDependencies(Object node, ArrayList sorted, HashSet visiting) {
        if (sorted.contains(node)) {
            return;
        }
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList edges = (ArrayList) ((ArrayBackedMap) this.graph).getOrDefault(node, null);
        if (edges != null) {
            int size = edges.size();
            for (int j = 0; j < size; ++j) {
                this.visitDependencies(edges.get(j), sorted, visiting);
            }
        }
        visiting.remove(node);
        sorted.add(node);
    }



    public final SystemIdInfo getSystemIdInfo(DependentFormFragment dependentFormFragment) {
        String workSpecId = dependentFormFragment.workSpecId;
        int generation = dependentFormFragment.generation;
        RoomDatabase roomDatabase = (WorkDatabase_Impl) this.database;
        androidx.room.t_2 query = androidx.room.t_2.b(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?");
        // Parameter 1 is the work spec id, with a null id taking the other binding call, and
        // parameter 2 is the generation.
        if (workSpecId == null) {
            query.T(1);
        } else {
            query.k(1, workSpecId);
        }
        query.B(2, generation);
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(roomDatabase, query, false, null);
        try {
            SystemIdInfo systemIdInfo;
            int workSpecIdColumn = BiometricUtils.getColumnIndexOrThrow(cursor, "work_spec_id");
            int generationColumn = BiometricUtils.getColumnIndexOrThrow(cursor, "generation");
            int systemIdColumn = BiometricUtils.getColumnIndexOrThrow(cursor, "system_id");
            // Only the first matching row is read; no match returns null.
            if (cursor.moveToFirst()) {
                String storedWorkSpecId = cursor.isNull(workSpecIdColumn) ? null : cursor.getString(workSpecIdColumn);
                int storedGeneration = cursor.getInt(generationColumn);
                int systemId = cursor.getInt(systemIdColumn);
                systemIdInfo = new SystemIdInfo(storedWorkSpecId, storedGeneration, systemId);
            } else {
                systemIdInfo = null;
            }
            return systemIdInfo;
        }
        finally {
            cursor.close();
            query.f();
        }
    }

    public final void setSystemIdInfoValue(String string, String string2) {
        // Only valid on instances built with 2, whose items slot holds the headers.
        HeadersBuilder headers = (HeadersBuilder) this.items;
        headers.add(string, string2);
    }

    public final void insertSystemIdInfo(SystemIdInfo systemIdInfo) {
        RoomDatabase roomDatabase = (WorkDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            ((InsertionAdapter) this.graph).insert(systemIdInfo);
            // Reached only if the insert did not throw, so endTransaction commits the row, or
            // otherwise rolls it back.
            roomDatabase.setTransactionSuccessful();
        }
        finally {
            roomDatabase.endTransaction();
        }
    }
}
