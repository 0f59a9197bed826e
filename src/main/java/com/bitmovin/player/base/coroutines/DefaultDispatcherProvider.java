/*
 * Supplies the Default, Main and IO coroutine dispatchers. It reads each one from kotlinx
 * Dispatchers once, when the object is built, and then returns those same instances from the
 * getters.
 */
package com.bitmovin.player.base.coroutines;

import com.bitmovin.player.base.internal.util.DispatcherProvider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class DefaultDispatcherProvider implements DispatcherProvider {

	/**
	 * All three fields are filled at construction, so repeated getter calls on one instance return
	 * the captured objects.
	 */
	private final CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
	private final MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
	private final CoroutineDispatcher ioDispatcher = Dispatchers.getIO();

	@Override
	public CoroutineDispatcher getDefault() {
		return defaultDispatcher;
	}

	@Override
	public CoroutineDispatcher getIo() {
		return ioDispatcher;
	}

	@Override
	public MainCoroutineDispatcher getMain() {
		return mainDispatcher;
	}

}
