/*
 * MapBuilder subtype that adds no members, usable wherever a MapBuilder is.
 */
package soldaria;

import app.auto.runner.base.intf.MapBuilder;

public class Import extends MapBuilder{



}
