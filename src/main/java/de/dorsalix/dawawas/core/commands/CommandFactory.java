/*
 * Builds a Command from a context and its input Data.
 */
package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

public interface CommandFactory {
    Command create(Context context, Data data);
}
