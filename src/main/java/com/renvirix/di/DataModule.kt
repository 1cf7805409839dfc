/*
 * Registers the data sources and repositories as Koin singles, so each is built once, on its first
 * request, and then shared by everyone who asks for it. KoinSetup loads both modules together.
 * Because singles are created lazily, a repository may depend on a source or a facade from another
 * module whatever the load order. A bare get() is resolved by the type of the parameter it fills,
 * while get<T>() names the registration outright.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.attendance.RealAttendanceRepository
import com.renvirix.data.source.attendance.local.AttendanceLocalDataSource
import com.renvirix.data.source.attendance.remote.AttendanceRemoteDataSource
import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.auth.RealAuthRepository
import com.renvirix.data.source.auth.local.AuthLocalDataSource
import com.renvirix.data.source.auth.remote.AuthRemoteDataSource
import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.data.source.classregister.RealClassRegisterRepository
import com.renvirix.data.source.classregister.local.ClassRegisterLocalDataSource
import com.renvirix.data.source.classregister.remote.ClassRegisterRemoteDataSource
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.consultations.RealConsultationsRepository
import com.renvirix.data.source.consultations.local.ConsultationsLocalDataSource
import com.renvirix.data.source.consultations.remote.ConsultationsRemoteDataSource
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.conversations.RealConversationsRepository
import com.renvirix.data.source.conversations.local.ConversationsLocalDataSource
import com.renvirix.data.source.conversations.remote.ConversationsRemoteDataSource
import com.renvirix.data.source.countries.CountriesRepository
import com.renvirix.data.source.countries.RealCountriesRepository
import com.renvirix.data.source.feed.FeedRepository
import com.renvirix.data.source.feed.RealFeedRepository
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.foxdrive.RealFoxDriveRepository
import com.renvirix.data.source.foxdrive.local.FoxDriveLocalDataSource
import com.renvirix.data.source.foxdrive.remote.FoxDriveRemoteDataSource
import com.renvirix.data.source.foxservices.FoxServicesRepository
import com.renvirix.data.source.foxservices.RealFoxServicesRepository
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.inventory.RealInventoryRepository
import com.renvirix.data.source.meetings.MeetingsRepository
import com.renvirix.data.source.meetings.RealMeetingsRepository
import com.renvirix.data.source.meetings.videocall.MeetingVideoCallRepository
import com.renvirix.data.source.meetings.videocall.RealMeetingVideoCallRepository
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.messages.RealMessagesRepository
import com.renvirix.data.source.messages.local.MessagesLocalDataSource
import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.messages.payments.RealPaymentRepository
import com.renvirix.data.source.messages.payments.local.PaymentLocalDataSource
import com.renvirix.data.source.messages.payments.remote.PaymentRemoteDataSource
import com.renvirix.data.source.messages.remote.MessagesRemoteDataSource
import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.pupils.RealPupilsRepository
import com.renvirix.data.source.registration.RealRegistrationRepository
import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.data.source.school.RealSchoolRepository
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.schoolclass.RealSchoolClassRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.schoolclass.memory.SchoolClassMemoryDataSource
import com.renvirix.data.source.schoolclass.remote.SchoolClassRemoteDataSource
import com.renvirix.data.source.schoolclassesshort.RealSchoolClassesShortRepository
import com.renvirix.data.source.schoolclassesshort.SchoolClassesShortRepository
import com.renvirix.data.source.schoolinfo.RealSchoolInfoRepository
import com.renvirix.data.source.schoolinfo.SchoolInfoRepository
import com.renvirix.data.source.schoolproperty.RealSchoolPropertyRepository
import com.renvirix.data.source.schoolproperty.SchoolPropertyRepository
import com.renvirix.data.source.settings.RealSettingsRepository
import com.renvirix.data.source.settings.SettingsDataSource
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.settings.local.SettingsLocalDataSource
import com.renvirix.data.source.systemMessages.RealSystemMessagesRepository
import com.renvirix.data.source.systemMessages.SystemMessagesRepository
import com.renvirix.data.source.teachers.RealTeachersRepository
import com.renvirix.data.source.teachers.TeachersRepository
import com.renvirix.data.source.teachertoclass.RealTeacherToClassRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.data.source.teachertoclass.local.TeacherToClassLocalDataSource
import com.renvirix.data.source.teachertoclass.remote.TeacherToClassRemoteDataSource
import com.renvirix.data.source.timetable.RealTimetableItemsRepository
import com.renvirix.data.source.timetable.TimetableItemsRepository
import com.renvirix.data.source.user.RealUserRepository
import com.renvirix.data.source.user.UserRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The data sources, each registered under its own class. A repository takes a local and a remote
 * source of one interface, so the repository module asks for them by class.
 */
val dataSourceModule = module {
    // The only source in this module bound to an interface. A lookup by the class
    // SettingsLocalDataSource finds nothing, so whatever needs it must ask for SettingsDataSource.
    single<SettingsDataSource> { SettingsLocalDataSource(get(), get()) }

    // Both auth sources feed RealAuthRepository, which takes the remote one as its first argument.
    single { AuthRemoteDataSource(get(), get()) }
    // androidContext() returns the Application passed to androidContext in KoinSetup.start, so
    // this source holds the application rather than an Activity.
    single { AuthLocalDataSource(androidContext(), get()) }

    // School classes use a memory source instead of a local one. As a single it is shared through
    // RealSchoolClassRepository and lasts until the container stops, which KoinSetup.start does
    // when it runs again.
    single { SchoolClassMemoryDataSource(get()) }
    single { SchoolClassRemoteDataSource(get(), get()) }

    // Both feed RealTeacherToClassRepository, local one first.
    single { TeacherToClassLocalDataSource(get()) }
    single { TeacherToClassRemoteDataSource(get(), get()) }

    // These feed RealMessagesRepository, which SyncMessagesWorker reaches through the
    // MessagesRepository binding.
    single { MessagesLocalDataSource(get()) }
    single { MessagesRemoteDataSource(get(), get()) }

    // Both feed RealPaymentRepository, local one first.
    single { PaymentLocalDataSource(get()) }
    single { PaymentRemoteDataSource(get(), get()) }

    // Both feed RealConversationsRepository, which takes the remote one first.
    single { ConversationsLocalDataSource(get()) }
    // The only source here that is also given the application Context, as its first argument.
    single { ConversationsRemoteDataSource(androidContext(), get(), get()) }

    // Both feed RealConsultationsRepository, remote one first.
    single { ConsultationsLocalDataSource(get()) }
    single { ConsultationsRemoteDataSource(get(), get()) }

    // Both feed RealAttendanceRepository, remote one first.
    single { AttendanceLocalDataSource(get()) }
    single { AttendanceRemoteDataSource(get(), get()) }

    // Both feed RealClassRegisterRepository, local one first.
    single { ClassRegisterLocalDataSource(get()) }
    single { ClassRegisterRemoteDataSource(get(), get()) }

    // Both feed RealFoxDriveRepository, local one first.
    single { FoxDriveLocalDataSource(get()) }
    single { FoxDriveRemoteDataSource(get(), get()) }
}

/** The repositories, each bound to its interface, which is what the use cases ask for. */
val repositoryModule = module {
    single<SettingsRepository> { RealSettingsRepository(get()) }
    single<InventoryRepository> { RealInventoryRepository(get(), get()) }
    // The explicit class in each get decides which registration fills which slot, so the order
    // must follow the constructor: here remote, then local.
    single<AuthRepository> {
        RealAuthRepository(get<AuthRemoteDataSource>(), get<AuthLocalDataSource>())
    }
    // Memory source first, then remote.
    single<SchoolClassRepository> {
        RealSchoolClassRepository(get<SchoolClassMemoryDataSource>(), get<SchoolClassRemoteDataSource>())
    }
    single<TeacherToClassRepository> {
        RealTeacherToClassRepository(get<TeacherToClassLocalDataSource>(), get<TeacherToClassRemoteDataSource>())
    }
    single<MessagesRepository> {
        RealMessagesRepository(get<MessagesLocalDataSource>(), get<MessagesRemoteDataSource>())
    }
    single<PaymentRepository> {
        RealPaymentRepository(get<PaymentLocalDataSource>(), get<PaymentRemoteDataSource>())
    }
    // Conversations, consultations and attendance take remote first, while messages, payments,
    // class register and fox drive take local first. Swapping the two type arguments can still
    // compile when both classes fit the parameter type, so check the constructor before editing.
    single<ConversationsRepository> {
        RealConversationsRepository(get<ConversationsRemoteDataSource>(), get<ConversationsLocalDataSource>())
    }
    single<ConsultationsRepository> {
        RealConsultationsRepository(get<ConsultationsRemoteDataSource>(), get<ConsultationsLocalDataSource>())
    }
    single<AttendanceRepository> {
        RealAttendanceRepository(get<AttendanceRemoteDataSource>(), get<AttendanceLocalDataSource>())
    }
    single<ClassRegisterRepository> {
        RealClassRegisterRepository(get<ClassRegisterLocalDataSource>(), get<ClassRegisterRemoteDataSource>())
    }
    single<FoxDriveRepository> {
        RealFoxDriveRepository(get<FoxDriveLocalDataSource>(), get<FoxDriveRemoteDataSource>())
    }
    // Built by the PortfolioRepositoryFactory definition object instead of a lambda. Like the
    // Definition and Factory objects in this package, it receives the scope and parameters of each
    // resolution.
    single<PortfolioRepository>(definition = PortfolioRepositoryFactory)
    single<CountriesRepository> { RealCountriesRepository(get(), get()) }
    single<FoxServicesRepository> { RealFoxServicesRepository(get(), get()) }
    single<MeetingsRepository> { RealMeetingsRepository(get(), get()) }
    single<MeetingVideoCallRepository> { RealMeetingVideoCallRepository(get()) }
    single<PupilsRepository> { RealPupilsRepository(get(), get()) }
    single<SchoolRepository> { RealSchoolRepository(get(), get()) }
    single<SchoolClassesShortRepository> { RealSchoolClassesShortRepository(get(), get()) }
    single<SchoolInfoRepository> { RealSchoolInfoRepository(get(), get()) }
    single<SchoolPropertyRepository> { RealSchoolPropertyRepository(get(), get()) }
    single<SystemMessagesRepository> { RealSystemMessagesRepository(get(), get()) }
    single<TeachersRepository> { RealTeachersRepository(get(), get()) }
    single<TimetableItemsRepository> { RealTimetableItemsRepository(get(), get()) }
    // RealUserRepository's only parameter is a RemoteFacade, so this get() returns the
    // RemoteFacade_ instance registered in facadeModule.
    single<UserRepository> { RealUserRepository(get()) }
    single<FeedRepository> { RealFeedRepository(get(), get()) }
    single<RegistrationRepository> { RealRegistrationRepository(get()) }
}
