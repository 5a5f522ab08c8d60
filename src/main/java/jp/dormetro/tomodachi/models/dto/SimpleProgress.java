package jp.dormetro.tomodachi.models.dto;

/**
 * A step of a background sync, as notified to its progress callback: the step number and what it
 * does.
 */
public class SimpleProgress {

    final int step;
    final String message;

    public SimpleProgress(int step, String message) {
        this.step = step;
        this.message = message;
    }
}
