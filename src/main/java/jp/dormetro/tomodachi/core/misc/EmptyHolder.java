package jp.dormetro.tomodachi.core.misc;

/**
 * フィールドを持たないエンプティ用のホルダクラス
 *
 */
public final class EmptyHolder {
}
