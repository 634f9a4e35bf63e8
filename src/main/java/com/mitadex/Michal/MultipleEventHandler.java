package com.mitadex.Michal;

/**
 * Calls onCompletion once every event source handed out by newEventSource has fired. counter
 * holds the sources still pending; a source fired while none is counted completes at once.
 */
public abstract class MultipleEventHandler<T> {
	protected int counter = 0;

	public class EventSource {
		public void fireEvent() {
			synchronized (MultipleEventHandler.this) {
				if (counter > 0) --counter;
				if (counter > 0) return;
			}
			onCompletion();
		}
	}

	public EventSource newEventSource() {
		synchronized (this) {
			++counter;
		}
		return new EventSource();
	}

	protected abstract void onCompletion();
}
