/*
 * Gson type token that captures List<DBSpawn>, so a JSON array can be parsed into typed spawn
 * objects.
 */
package com.melvirel.pompomon.scango;

import com.melvirel.pompomon.scango.items.DBSpawn;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class SpawnListTypeToken extends TypeToken<List<DBSpawn>> {

    final SpawnActivity.SpawnImportTask owner;

    SpawnListTypeToken(SpawnActivity.SpawnImportTask owner) {
        this.owner = owner;
    }
}
