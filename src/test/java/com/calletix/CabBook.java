package com.calletix;

import host.server.StandInServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The CAB stand-in server of a run, and the address book it keeps for an account. */
final class CabBook {

    private CabBook() {
    }

    static StandInServer start() {
        try {
            return StandInServer.start(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** each contact of the account's book as "last name first name|primary|alternates", sorted */
    @SuppressWarnings("unchecked")
    static List<String> contacts(StandInServer server, String msisdn) {
        List<String> rows = new ArrayList<String>();
        StandInServer.AddressBook book = server.addressBooks().get(msisdn);
        for (Object c : book.contacts.values()) {
            Map<String, Object> info = (Map<String, Object>) c;
            Map<String, Object> name = (Map<String, Object>) info.get("Name");
            rows.add(name.get("LastName") + " " + name.get("FirstName") + "|" + info.get("PrimaryMobile") + "|"
                    + String.join(",", (List<String>) (List<?>) info.get("AlternateMobiles")));
        }
        Collections.sort(rows);
        return rows;
    }
}
