/*
 * Base for commands that keep the Android context from construction, store input passed to
 * setData, and return themselves from setData so a call can be chained into execute.
 */
package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

public abstract class AbstractCommand implements Command {

    protected final Context mContext;
    protected Data mData;

    public AbstractCommand(Context context) {
        mContext = context;
    }

    @Override
    public Command setData(Data data) {
        mData = data;
        return this;
    }

    @Override
    abstract public Data execute();
}
