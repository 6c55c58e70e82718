/*
 * Unchecked exception that carries the View tied to a failed requirement, so a catcher can read it
 * back through getView. Every constructor mirrors a RuntimeException constructor and adds that
 * view.
 */
package epic.studio.common;

import android.view.View;

import androidx.annotation.NonNull;

public class RequiredException extends RuntimeException {
	/**
	 * Set once in each constructor and never reassigned. It holds whatever View the thrower
	 * passed.
	 */
	private final View view;

	 public RequiredException(@NonNull View view) {
		this.view = view;
	}

	public RequiredException(@NonNull String msg, @NonNull View view) {
		super(msg);
		this.view = view;
	}

	public RequiredException(@NonNull String message, @NonNull Throwable cause, @NonNull View view) {
		super(message, cause);
		this.view = view;
	}

	public RequiredException( @NonNull Throwable cause, @NonNull View view) {
		super(cause);
		this.view = view;
	}

	public RequiredException( @NonNull String message, @NonNull Throwable cause, boolean enableSuppression,
							  boolean writableStackTrace, @NonNull View view) {
		super(message, cause, enableSuppression, writableStackTrace);
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
