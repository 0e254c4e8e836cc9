/*
 * Two public integers, the main and sub version, with no behaviour of their own.
 */
package model;

/**
 * 主版本号、子版本号
 */
public class Version {
	public int MainVersion;
	public int SubVersion;
}
