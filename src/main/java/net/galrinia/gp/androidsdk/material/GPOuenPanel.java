package net.galrinia.gp.androidsdk.material;

/**
 * 応援パネル（型のみ）
 */
public class GPOuenPanel {
}
