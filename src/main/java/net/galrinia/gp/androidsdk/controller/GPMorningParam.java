/*
 * Takes a parameter string in its constructor and keeps nothing from it.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * 朝一のパラメータ
 */
public class GPMorningParam {
	public GPMorningParam(String param) {
	}
}
