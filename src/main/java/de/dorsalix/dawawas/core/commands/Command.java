/*
 * A unit of work that takes input Data and returns output Data from execute.
 */
package de.dorsalix.dawawas.core.commands;

import androidx.work.Data;

public interface Command {
    Command setData(Data data);

    Data execute();
}
