/*
 * Plain holder for one config entry's name; the field is public and unvalidated.
 */
package com.telbenex.launcher.theme.base;

/** One entry of a config file, known by its config_name. */
public class ConfigItem {
	public String configName;
}
