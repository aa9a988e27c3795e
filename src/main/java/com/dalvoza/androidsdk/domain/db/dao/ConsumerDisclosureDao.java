package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure;

import java.util.List;

/**
 * The account's consumer disclosure (the consumerDisclosure table holds at most one row).
 */
public interface ConsumerDisclosureDao {
    Single<List<DbConsumerDisclosure>> getConsumerDisclosure();

    void insertConsumerDisclosure(DbConsumerDisclosure consumerDisclosure);

    void deleteConsumerDisclosure();
}
