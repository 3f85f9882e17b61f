package sn.woyatsapp.app;

import handler.DelegationHandler;

import delegation.DelegationBaseService;

public class DelegationService extends DelegationBaseService {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate, once each time the service is created.
        registerHandler(new DelegationHandler());
    }
}
