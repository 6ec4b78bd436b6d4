/*
 * Runnable that tells the game service a game has started, routing any ServiceException to the
 * owning client's handler on the worker thread.
 */
package app.social;

import com.selrovel.opensdk.exception.ServiceException;

class StartGameTask implements Runnable {

	final SelrovelGameClient owner;
	
	StartGameTask(SelrovelGameClient client) {
		this.owner = client;
	}

	@Override
	public void run() {
		try {
			owner.api.getGameService().startGame();
		} catch (ServiceException e) {
			owner.handleServiceException(e);
		}
	}

}
